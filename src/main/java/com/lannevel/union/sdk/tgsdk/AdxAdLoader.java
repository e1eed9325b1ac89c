/*
 * Requests bids from the SDK's ADX endpoint over OkHttp and turns them into union ad wrappers for
 * reward video, splash, feed and draw slots. Every public loader goes through fetch. It builds the
 * query from the slot, bounds the call by the slot's timeout and parses the body with fastjson. It
 * then hands either the bid list or a failure code to the private Bids callback, posting network
 * results to the main looper so the callbacks can build views. Bids are priced by info and passed
 * to LoadSupport.loaded, while failures go to LoadSupport.failed with the next AdRequestBase.
 */
package com.lannevel.union.sdk.tgsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdActionUtils;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.reward.LiquidRewardVideoAdImpl;
import com.lannevel.adx.sdk.splash.SplashAdImpl;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.UnionExpressAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.waterfall.AdRequestBase;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's own ADX service ("adx", test source "ctest"): asks it for bids of a slot's unit
 * ("liquid/adx" under the base URL, within the slot's time limit) and makes its reward videos,
 * splash, feed and draw ads from them. An answer without bids, an error or the time limit is a
 * no-fill.
 */
public class AdxAdLoader {
    /**
     * Handler on the main looper; post uses it so network results reach the Bids callbacks on the
     * main thread, where the image and splash views are created.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Outcome of one fetch: onBids gets a non-empty bid list, and onFailure gets a code. The code
     * is 204 for an empty answer, LoadSupport.TIMEOUT for a timeout and -1 otherwise.
     */
    private interface Bids {
        void onBids(List<AdItem.Bid> bids);

        void onFailure(int code, String message);
    }

    private static void fetch(UnionAdSlot slot, String source, String type, final Bids callback) {
        HttpUrl base = HttpUrl.parse(AdTool.getAdTool().getBaseUrl());
        // A base URL that does not parse fails at once with -1 on the calling thread, not through
        // the main handler.
        if (base == null) {
            callback.onFailure(-1, "no base url");
            return;
        }
        // count is clamped to at least 1, so a slot with an ad count of 0 or less asks for a
        // single bid.
        HttpUrl url = base.newBuilder().addPathSegments("liquid/adx")
                .addQueryParameter("type", type)
                .addQueryParameter("source", source)
                .addQueryParameter("sid", String.valueOf(slot.getSlotId()))
                .addQueryParameter("unit", slot.getUnitId())
                .addQueryParameter("count", String.valueOf(Math.max(1, slot.getAdCount())))
                .addQueryParameter("did", AdTool.getAdTool().getDeviceId()).build();
        // The slot's timeout becomes an OkHttp call timeout covering the whole call; it is set on
        // a client derived from the shared one, so the shared client keeps its own settings.
        long timeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(slot.getSlotId());
        Call call = AdTool.getAdTool().getHttpClient().newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build()
                .newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A canceled call, a missing message or a message containing "timeout" is reported
                // as LoadSupport.TIMEOUT; any other IO error is -1.
                post(() -> callback.onFailure(call.isCanceled() || e.getMessage() == null || e.getMessage().contains("timeout")
                        ? LoadSupport.TIMEOUT : -1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // A non-2xx status yields no item and so takes the 204 no-bid path rather than
                    // an error; the body is parsed into AdItem with non-public fields allowed.
                    AdItem item = r.isSuccessful() ? JSON.parseObject(r.body().string(), AdItem.class, Feature.SupportNonPublicField) : null;
                    if (item == null || item.getBid() == null || item.getBid().isEmpty()) {
                        post(() -> callback.onFailure(204, "no bid"));
                    } else {
                        post(() -> callback.onBids(item.getBid()));
                    }
                } catch (Exception e) {
                    // Errors while reading or parsing the body are posted as -1 with the exception
                    // message, which becomes the string "null" when there is none.
                    post(() -> callback.onFailure(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static AdInfo info(UnionAdSlot slot, String source, String traceId, AdItem.Bid bid) {
        // The cpm string is truncated to an int price, e.g. "12.9" becomes 12; a null or
        // unparseable cpm gives 0, while the raw string is still kept as the ADX cpm.
        int price;
        try {
            price = (int) Double.parseDouble(bid.getCpm());
        } catch (Exception e) {
            price = 0;
        }
        AdInfo info = LoadSupport.newInfo(slot, source, traceId, price);
        info.setAdxCpm(bid.getCpm());
        return info;
    }

    /**
     * Uses only the first bid, marking it filled before the wrapper goes to LoadSupport.loaded
     * with the preload flag and the next request; on failure LoadSupport.failed gets the next
     * request and a task that reports the error to the listener.
     */
    public static void load(final UnionAdSlot slot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                            final AdRequestBase next, final String traceId, final boolean preload) {
        fetch(slot, source, "reward", new Bids() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                AdInfo info = info(slot, source, traceId, bids.get(0));
                LiquidAdTracker.fill(bids.get(0));
                LoadSupport.loaded(new UnionRewardVideoAdImpl(new LiquidRewardVideoAdImpl(bids.get(0)), info), info,
                        preload, listener, next);
            }

            @Override
            public void onFailure(final int code, final String message) {
                LoadSupport.failed(slot, source, code, message, next, () -> listener.onError(code, message));
            }
        });
    }

    public static void loadRewardVideoAd(UnionAdSlot slot, String source, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                         AdRequestBase next, String traceId, boolean preload) {
        load(slot, source, listener, next, traceId, preload);
    }

    /** The ADX splash: its view (image, countdown, skip) goes into the container when rendered. */
    public static void loadSplashAd(final UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener,
                                    final AdRequestBase request, final boolean isRetry) {
        final LoadSupport.ExpressResult result = LoadSupport.splash(listener);
        // The splash reports source "adx" with an empty trace id and uses only the first bid.
        fetch(slot, "adx", "splash", new Bids() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                final LiquidSplashAd splash = new SplashAdImpl(bids.get(0));
                // One-element array so the render lambda and the interaction listener can reach
                // the wrapper created in the same statement.
                final UnionExpressAdImpl[] union = new UnionExpressAdImpl[1];
                // Rendering places the splash view into the given container; shows, clicks and
                // skips from the splash are forwarded to the wrapper.
                union[0] = new UnionExpressAdImpl(info(slot, "adx", "", bids.get(0)), null,
                        container -> LoadSupport.place(container, splash.getView()));
                splash.setInteractionListener(new LiquidSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        union[0].onShow();
                    }

                    @Override
                    public void onAdClick(View view) {
                        union[0].onClick();
                    }

                    @Override
                    public void onAdSkip() {
                        union[0].onSkip();
                    }
                });
                LoadSupport.loaded(union[0], isRetry, result);
            }

            @Override
            public void onFailure(int code, String message) {
                LoadSupport.failed(slot, "adx", code, message, request, result);
            }
        });
    }

    /** Image ads (feed or draw): the bid's image, its show tracked when rendered, its click action run. */
    private static void loadImage(final UnionAdSlot slot, String type, final AdRequestBase request,
                                  final LoadSupport.ExpressResult result) {
        fetch(slot, "adx", type, new Bids() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                // Unlike the reward and splash paths, each bid becomes its own ad and is reported
                // to the result separately.
                for (final AdItem.Bid bid : bids) {
                    final ImageView view = new ImageView(LoadSupport.context());
                    // The picture is the first asset's image; with no native part the URL is null
                    // and the view is left to the default background set as placeholder and error.
                    AdItem.Bid.Admnative.Assets.Img image = bid.getAdmnative() == null ? null : bid.getAdmnative().getAssets().get(0).getImg();
                    Glide.with(LoadSupport.context()).load(image == null ? null : image.getUrl())
                            .placeholder(R.drawable.ad_splash_default_bg).error(R.drawable.ad_splash_default_bg).into(view);
                    final UnionExpressAdImpl[] union = new UnionExpressAdImpl[1];
                    // Rendering records the show with the tracker, then reports a 0 by 0 render
                    // success followed by a show, and returns true.
                    union[0] = new UnionExpressAdImpl(info(slot, "adx", "", bid), view, container -> {
                        LiquidAdTracker.show(bid);
                        union[0].onRenderSuccess(0, 0);
                        union[0].onShow();
                        return true;
                    });
                    // The click is reported to the wrapper before the bid's own click action runs.
                    view.setOnClickListener(v -> {
                        union[0].onClick();
                        AdActionUtils.handleAdClick(view, bid, 0, null);
                    });
                    LiquidAdTracker.fill(bid);
                    LoadSupport.loaded(union[0], false, result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LoadSupport.failed(slot, "adx", code, message, request, result);
            }
        });
    }

    public static void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdRequestBase request) {
        // Feed and draw differ only in the type sent to the server and the result wrapper.
        loadImage(slot, "feed", request, LoadSupport.feed(listener));
    }

    public static void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener, AdRequestBase request) {
        loadImage(slot, "draw", request, LoadSupport.draw(listener));
    }
}
