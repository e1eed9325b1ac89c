/*
 * Stand-in for the vivo (com.vivo.mobilead) ad network (an ad service): a rewarded video for a pos
 * id (unit id). loadAd() loads it or reports onAdFailed for an empty or unfilled unit; showAd()
 * reports show, click, the reward and close to its listener. getPrice() is its bid price.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import adnet.StandInAd;

public class UnifiedVivoRewardVideoAd extends StandInAd {
    public interface UnifiedVivoRewardVideoAdListener {
        void onAdReady();

        void onAdFailed(int code, String message);

        void onAdShow();

        void onAdClick();

        void onRewardVerify();

        void onAdClose();
    }

    private final UnifiedVivoRewardVideoAdListener listener;

    public UnifiedVivoRewardVideoAd(Context context, String posId, UnifiedVivoRewardVideoAdListener listener) {
        super("vv", posId);
        this.listener = listener;
    }

    public void loadAd() {
        load(listener::onAdReady, listener::onAdFailed);
    }

    public int getPrice() {
        return getECPM();
    }

    public void showAd(Activity activity) {
        show(() -> listener.onAdFailed(402130, "not loaded"), listener::onAdShow, listener::onAdClick,
                listener::onRewardVerify, listener::onAdClose);
    }
}
