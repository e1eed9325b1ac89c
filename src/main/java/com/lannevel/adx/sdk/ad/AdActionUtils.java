package com.lannevel.adx.sdk.ad;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * Runs the click action of an ADX ad: action 1 opens the landing page, action 2 hands the app's
 * download link to the system and tells the download listener.
 */
public class AdActionUtils {
    public static final int ACTION_OPEN_PAGE = 1;
    public static final int ACTION_DOWNLOAD = 2;

    public static boolean isBidValid(AdItem.Bid bid) {
        return bid != null && !TextUtils.isEmpty(bid.getUuid());
    }

    public static boolean isActionValid(AdItem.Bid bid) {
        return isBidValid(bid) && (bid.getAction() == ACTION_OPEN_PAGE || bid.getAction() == ACTION_DOWNLOAD)
                && !TextUtils.isEmpty(bid.getUrl());
    }

    /**
     * @param event where the click came from (0 the ad's image)
     */
    public static void handleAdClick(View view, AdItem.Bid bid, int event, LiquidAdDownloadListener downloadListener) {
        if (!isBidValid(bid)) {
            return;
        }
        LiquidAdTracker.click(bid);
        if (!isActionValid(bid)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            return;
        }
        if (bid.getAction() == ACTION_DOWNLOAD && downloadListener != null) {
            downloadListener.onDownloadStart(bid.getUrl());
        }
    }
}
