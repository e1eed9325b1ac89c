/* Stand-in for the soulgame TGSDK (Yomob) ad network (an ad service): the callbacks of its preload. */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onPreloadSuccess(String result);

    void onPreloadFailed(String scene, String message);

    void onAwardVideoLoaded(String scene);

    void onInterstitialVideoLoaded(String scene);

    void onInterstitialLoaded(String scene);
}
