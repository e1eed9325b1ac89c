/*
 * Stand-in for the GDT (com.qq.e) ad network (an ad service): native (self-drawn) feed ads for a pos
 * id (unit id). loadData(count) loads that many or reports onNoAD.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adnet.AdNetworks;

public class NativeUnifiedAD {
    public interface NativeADUnifiedListener {
        void onADLoaded(List<NativeUnifiedADData> ads);

        void onNoAD(int code, String message);
    }

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdNetworks.load("gdt", posId, () -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                NativeUnifiedADData data = new NativeUnifiedADData(posId);
                data.load(() -> { }, (code, message) -> { });
                ads.add(data);
            }
            listener.onADLoaded(ads);
        }, listener::onNoAD);
    }
}
