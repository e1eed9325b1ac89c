/*
 * Stand-in for the sigmob (com.sigmob.windad) ad network (an ad service): a rewarded video request
 * for a placement id.
 */
package com.sigmob.windad.rewardedVideo;

public class WindRewardAdRequest {
    private final String placementId;

    public WindRewardAdRequest(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
