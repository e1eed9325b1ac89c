/*
 * Stand-in for the kwad (Kuaishou) ad network (an ad service): a loaded feed (or draw) ad. Its view
 * reports the show once on screen.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adnet.StandInAd;
import adnet.StandInView;

public class KsFeedAd extends StandInAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private AdInteractionListener listener;

    KsFeedAd(String posId) {
        super("ks", posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        return StandInView.create(context, network, unitId, () -> show(null, () -> listener.onAdShow()));
    }
}
