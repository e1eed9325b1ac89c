/*
 * Stand-in for the sigmob (com.sigmob.windad) ad network (an ad service): an interstitial request
 * for a placement id.
 */
package com.sigmob.windad.interstitial;

public class WindInterstitialAdRequest {
    private final String placementId;

    public WindInterstitialAdRequest(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
