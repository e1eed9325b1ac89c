/*
 * Stand-in for the GDT (com.qq.e) ad network (an ad service): one loaded express ad. render()
 * reports the render; its view reports exposure once on screen.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;

import adnet.AdNetworks;
import adnet.StandInAd;
import adnet.StandInView;

public class NativeExpressADView extends StandInAd {
    private final View view;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super("gdt", posId);
        this.listener = listener;
        view = StandInView.create(context, network, unitId, () -> show(null, () -> listener.onADExposure(this)));
    }

    public View getView() {
        return view;
    }

    public void render() {
        AdNetworks.post(() -> listener.onRenderSuccess(this));
    }
}
