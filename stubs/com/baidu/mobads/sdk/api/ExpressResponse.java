/*
 * Stand-in for the baidu ad network (an ad service): a loaded express feed ad. render() reports the
 * render; its view reports exposure once on screen.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import adnet.AdNetworks;
import adnet.StandInAd;
import adnet.StandInView;

public class ExpressResponse extends StandInAd {
    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private ExpressInteractionListener listener;

    ExpressResponse(Context context, String adPlaceId) {
        super("ssp", adPlaceId);
        view = StandInView.create(context, network, unitId, () -> show(null, () -> listener.onAdExposed()));
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        AdNetworks.post(() -> listener.onAdRenderSuccess(view, 300, 200));
    }
}
