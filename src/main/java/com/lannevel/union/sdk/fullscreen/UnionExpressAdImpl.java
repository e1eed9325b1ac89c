/*
 * Wraps a network's view and a Renderer with the ad's AdInfo, giving one object for all five view
 * ad types. The network helper calls the on methods as events arrive. Each one first reports the
 * event with the ad's AdInfo and then calls whichever listeners or dislike callbacks the app has
 * set, so the report is sent even when no listener is set. The ad's age counts from construction
 * and is copied into the AdInfo at render time.
 */
package com.lannevel.union.sdk.fullscreen;

import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.report.AdEventReporter;

/**
 * A loaded view ad of one network (splash, interstitial, feed, banner or draw video): the network's
 * view and how to render it, with the ad's info. The network helper feeds the network's events in
 * (show, click, close, skip, time over, render result, dislike); they are reported and passed to the
 * listener the app set.
 */
public class UnionExpressAdImpl implements UnionSplashAd, UnionInteractionAd, UnionFeedAd, UnionBannerAd, UnionDrawVideoAd {

    /** Shows the network's ad: into the container for a splash, by itself otherwise (container null). */
    public interface Renderer {
        /**
         * Its result is what render passes back unchanged.
         */
        boolean render(ViewGroup container);
    }

    private final AdInfo adInfo;
    private final View view;
    private final Renderer renderer;
    /**
     * Construction time, the starting point for the age that getCacheTime reports.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Both listener kinds may be set at once; show and click then reach both of them.
     */
    private UnionSplashAd.InteractionListener splashListener;
    private UnionInteractionAd.InteractionListener interactionListener;
    private UnionFeedAd.DislikeCallback feedDislike;
    private UnionBannerAd.DislikeCallback bannerDislike;

    public UnionExpressAdImpl(AdInfo adInfo, View view, Renderer renderer) {
        this.adInfo = adInfo;
        this.view = view;
        this.renderer = renderer;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean render(ViewGroup container) {
        // Stamps the age before rendering, so later reports from this AdInfo carry the age at
        // render rather than at load.
        adInfo.setCacheTime(getCacheTime());
        return renderer.render(container);
    }

    @Override
    public void render() {
        // Passes no container, the case for ads shown by themselves.
        render(null);
    }

    @Override
    public void setInteractionListener(UnionSplashAd.InteractionListener listener) {
        this.splashListener = listener;
    }

    @Override
    public void setInteractionListener(UnionInteractionAd.InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setDislikeCallback(UnionFeedAd.DislikeCallback callback) {
        this.feedDislike = callback;
    }

    @Override
    public void setDislikeCallback(UnionBannerAd.DislikeCallback callback) {
        this.bannerDislike = callback;
    }

    @Override
    public String getCpm() {
        return adInfo.getCpm();
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction, rounded down by integer division: 2500 ms gives "2".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getWfSort() {
        return adInfo.getWfSort();
    }

    @Override
    public String source() {
        // When the ADX manager's close-callback setting is on, the generic "ad" is returned in
        // place of the network name; the AdInfo's own source stays as it is.
        return AdTool.getAdTool().getAdxManager().isCloseCallBack() ? "ad" : adInfo.getSource();
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void onShow() {
        AdEventReporter.reportShow(adInfo);
        if (splashListener != null) {
            splashListener.onAdShow(view);
        }
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
    }

    public void onClick() {
        AdEventReporter.reportClick(adInfo);
        if (splashListener != null) {
            splashListener.onAdClick(view);
        }
        if (interactionListener != null) {
            interactionListener.onAdClick(view);
        }
    }

    /**
     * Reaches only the interaction listener; a splash listener hears skip or time over instead.
     */
    public void onClose() {
        AdEventReporter.reportClose(adInfo);
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
    }

    public void onSkip() {
        AdEventReporter.reportSkip(adInfo);
        if (splashListener != null) {
            splashListener.onAdSkip();
        }
    }

    /**
     * The end of a splash's time is reported as a complete event.
     */
    public void onTimeOver() {
        AdEventReporter.reportComplete(adInfo);
        if (splashListener != null) {
            splashListener.onAdTimeOver();
        }
    }

    /**
     * Render results go only to the interaction listener and are not reported.
     */
    public void onRenderSuccess(float width, float height) {
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, width, height);
        }
    }

    public void onRenderFail(String msg, int code) {
        if (interactionListener != null) {
            interactionListener.onRenderFail(view, msg, code);
        }
    }

    /** The user closed the feed or banner ad through the network's dislike choice. */
    public void onDislike(int position, String value) {
        // A dislike is reported as a close event. Both callbacks get false as their third
        // argument.
        AdEventReporter.reportClose(adInfo);
        if (feedDislike != null) {
            feedDislike.onSelected(position, value, false);
        }
        if (bannerDislike != null) {
            bannerDislike.onSelected(position, value, false);
        }
    }
}
