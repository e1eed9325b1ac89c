/*
 * Stand-in for the GDT (com.qq.e) ad network (an ad service): one native feed ad's data, a title
 * and no image. The view it is bound to reports exposure once on screen.
 */
package com.qq.e.ads.nativ;

import android.view.View;
import android.view.ViewGroup;

import adnet.StandInAd;

public class NativeUnifiedADData extends StandInAd {
    public interface NativeADEventListener {
        void onADExposed();

        void onADClicked();

        void onADError(int code, String message);
    }

    NativeUnifiedADData(String posId) {
        super("gdt", posId);
    }

    public String getTitle() {
        return "ad gdt " + unitId;
    }

    public String getImgUrl() {
        return null;
    }

    public void bindAdToView(ViewGroup container, NativeADEventListener listener) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                show(null, listener::onADExposed);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
