/*
 * Stand-in for the soulgame TGSDK (Yomob) ad network (an ad service): a shown ad's callbacks
 * (scene id, network name).
 */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String scene, String network);

    void onShowFailed(String scene, String network, String message);

    void onADClick(String scene, String network);

    void onADClose(String scene, String network, boolean rewarded);
}
