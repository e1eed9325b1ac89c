package com.lannevel.union.sdk.hz;

/**
 * Records the show of a reward video's app, counted with the other exposures.
 */
public class RewardShowRecorder {

    public static void recordShow(String packageName) {
        AdExposureHelper.onShow(packageName);
    }
}
