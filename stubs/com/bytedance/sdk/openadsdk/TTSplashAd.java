/*
 * Stand-in for the bytedance openadsdk ad network (an ad service): a loaded splash ad. Its view, once
 * on screen, reports the show and then the end of its time.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adnet.StandInAd;
import adnet.StandInView;

public class TTSplashAd extends StandInAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final Context context;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        super("tt", codeId);
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        View[] view = new View[1];
        view[0] = StandInView.create(context, network, unitId,
                () -> show(null, () -> listener.onAdShow(view[0], 1), () -> listener.onAdTimeOver()));
        return view[0];
    }
}
