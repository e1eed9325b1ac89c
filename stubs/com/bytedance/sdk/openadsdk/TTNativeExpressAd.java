/*
 * Stand-in for the bytedance openadsdk ad network (an ad service): a loaded express ad (banner, feed,
 * interstitial or draw). render reports the render; its view reports the show once on screen; an
 * interstitial shown over an activity reports show and dismiss.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adnet.AdNetworks;
import adnet.StandInAd;
import adnet.StandInView;

public class TTNativeExpressAd extends StandInAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdDismiss();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    private final View view;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context, String codeId) {
        super("tt", codeId);
        view = StandInView.create(context, network, unitId, () -> show(null, () -> listener.onAdShow(getExpressAdView(), 1)));
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, DislikeInteractionCallback callback) {
    }

    public void render() {
        AdNetworks.post(() -> listener.onRenderSuccess(view, 300, 200));
    }

    public void showInteractionExpressAd(Activity activity) {
        show(null, () -> listener.onAdShow(view, 1), () -> listener.onAdDismiss());
    }
}
