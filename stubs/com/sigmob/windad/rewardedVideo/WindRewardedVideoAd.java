/*
 * Stand-in for the sigmob (com.sigmob.windad) ad network (an ad service): a rewarded video for a
 * request's placement id (unit id). loadAd() loads it or reports a load error for an empty or
 * unfilled unit; show() reports play start, click, play end, the reward and close to its listener.
 */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import adnet.StandInAd;

public class WindRewardedVideoAd extends StandInAd {
    public interface WindRewardedVideoAdListener {
        void onRewardAdLoadSuccess(String placementId);

        void onRewardAdLoadError(int code, String message, String placementId);

        void onRewardAdPlayStart(String placementId);

        void onRewardAdClicked(String placementId);

        void onRewardAdPlayEnd(String placementId);

        void onRewardAdRewarded(boolean verified, String placementId);

        void onRewardAdClosed(String placementId);

        void onRewardAdPlayError(int code, String message, String placementId);
    }

    private WindRewardedVideoAdListener listener;

    public WindRewardedVideoAd(WindRewardAdRequest request) {
        super("smb", request.getPlacementId());
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onRewardAdLoadSuccess(unitId),
                (code, message) -> listener.onRewardAdLoadError(code, message, unitId));
    }

    public void show(Activity activity) {
        show(() -> listener.onRewardAdPlayError(600100, "not loaded", unitId),
                () -> listener.onRewardAdPlayStart(unitId),
                () -> listener.onRewardAdClicked(unitId), () -> listener.onRewardAdPlayEnd(unitId),
                () -> listener.onRewardAdRewarded(true, unitId), () -> listener.onRewardAdClosed(unitId));
    }
}
