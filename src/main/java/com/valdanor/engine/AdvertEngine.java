/*
 * A singleton that fetches ads from the ad service for splash, reward video and feeds placements,
 * and reports show, click and win events back to that service. Each fetch method goes through
 * fetch. When allowed, fetch answers from the cache kept per type and id. Otherwise it runs an
 * HTTP GET on the single worker thread, parses the answer's "ads" array into AdvertData, caches
 * the list and posts the result or failure to the main looper. The placement callbacks put the ad
 * on the caller's manager and choose the bidding or waterfall listener call from its price. init
 * must run first, because it sets the context that fetch, play and startDeepLink use.
 */
package com.valdanor.engine;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.privetix.appconfig.AppConfigManager;
import com.valdanor.advert.AdvertManager;
import com.valdanor.amiibo.AdvertData;
import com.valdanor.amiibo.AdvertParam;
import com.valdanor.amiibo.feedsAD.customized.FeedsCustomizedADListener;
import com.valdanor.amiibo.feedsAD.customized.FeedsCustomizedAdvert;
import com.valdanor.amiibo.feedsAD.template.FeedsTemplateADListener;
import com.valdanor.amiibo.feedsAD.template.FeedsTemplateAdvertManager;
import com.valdanor.amiibo.feedsAD.template.TemplateViewFactory;
import com.valdanor.amiibo.feedsAD.template.view.FeedsBaseADView;
import com.valdanor.amiibo.feedsAD.template.view.FeedsTemplateADView;
import com.valdanor.amiibo.rewardvideo.RewardVideoADManager;
import com.valdanor.amiibo.rewardvideo.RewardVideoActivity;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdLoadListener;
import com.valdanor.amiibo.splashAD.SplashADListener;
import com.valdanor.amiibo.splashAD.SplashAdvertManager;
import com.valdanor.amiibo.splashAD.SplashPreloadListener;
import com.valdanor.config.RemoteConfig;
import com.valdanor.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's engine: asks the ad service (under the app's base URL) for ads, hands them to the
 * adverts' managers and views, and reports shows, clicks and win prices back to the service.
 * Requests run on a worker thread; every listener is called on the main thread.
 */
public class AdvertEngine {

    private static final String TAG = "AdvertEngine";
    /**
     * Connect and read timeout in milliseconds, used when a caller passes a fetchDelay of zero or
     * less, and for every event report.
     */
    private static final int DEFAULT_FETCH_TIMEOUT = 5000;

    private static final AdvertEngine INSTANCE = new AdvertEngine();

    /**
     * A single thread runs every fetch and report in the order they were submitted, so one slow
     * request delays all those queued after it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The last answer per ad type and advert id, for fetches that may use the cache. */
    private final Map<String, List<AdvertData>> cache = new ConcurrentHashMap<>();
    /** Reward videos handed to RewardVideoActivity, by the key in its intent. */
    private final Map<String, RewardVideoADManager> playing = new ConcurrentHashMap<>();
    /**
     * Source of the keys in playing: incrementAndGet gives 1, 2, 3 and so on, so each play gets a
     * key no earlier play used, even when plays happen at the same time.
     */
    private final AtomicInteger playKeys = new AtomicInteger();

    /**
     * Set by init from the application rather than an activity, so it outlives any screen; null
     * until init runs.
     */
    private volatile Context context;
    /**
     * Sent as app_id with every fetch; encode turns a null into an empty value.
     */
    private volatile String appId;

    /**
     * How fetch hands back its result; both methods run on the main looper, and onAds only ever
     * gets a list with at least one ad.
     */
    private interface AdsCallback {
        void onAds(List<AdvertData> ads);

        void onFailure(Exception e);
    }

    public static AdvertEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the application context and app id that later fetches use, and switches RemoteConfig
     * on.
     */
    public void init(Application application, String appId, String secretKey, boolean isOversea) {
        this.context = application.getApplicationContext();
        this.appId = appId;
        RemoteConfig.getInstance().setEnabled(true);
        Logger.logDebug(TAG, "init appId=" + appId + " oversea=" + isOversea);
    }

    // ---- splash ----

    public void fetchSplashAd(SplashAdvertManager advertManager, AdvertParam advertParam, SplashADListener listener,
                              ViewGroup viewGroup, int fetchDelay, boolean showNow) {
        // Splash ads never read the cache, so each call asks the service again.
        fetch("splash", advertParam, fetchDelay, false, new AdsCallback() {
            @Override
            public void onAds(List<AdvertData> ads) {
                // Only the first ad is used; fetch never calls onAds with an empty list, so get(0)
                // always has an item.
                AdvertData data = ads.get(0);
                advertManager.setAdvertData(data);
                if (listener != null) {
                    // A positive price marks a bidding ad and is passed on, while zero or less is
                    // reported as waterfall; for example, price 120 calls
                    // onADLoadSuccessBidding(120).
                    if (data.getPrice() > 0) {
                        listener.onADLoadSuccessBidding(data.getPrice());
                    } else {
                        listener.onADLoadSuccessWaterFall();
                    }
                }
                // With showNow the listener and container are set before showSplash, so the splash
                // appears right after loading; otherwise the caller shows it later.
                if (showNow) {
                    advertManager.setListenerAndContainer(listener, viewGroup);
                    advertManager.showSplash();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    listener.onADLoadFailure(e);
                }
            }
        });
    }

    public void preloadSplashAd(SplashAdvertManager advertManager, AdvertParam advertParam, SplashADListener listener,
                                int fetchDelay, SplashPreloadListener preloadListener) {
        // The listener is set before the fetch because showPreloadSplashAd sets only the
        // container.
        advertManager.setListener(listener);
        fetch("splash", advertParam, fetchDelay, false, new AdsCallback() {
            @Override
            public void onAds(List<AdvertData> ads) {
                AdvertData data = ads.get(0);
                advertManager.setAdvertData(data);
                if (preloadListener == null) {
                    return;
                }
                if (data.getPrice() > 0) {
                    preloadListener.onADCachedSuccessBidding(data.getPrice());
                } else {
                    preloadListener.onADCachedSuccessWaterFall();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (preloadListener != null) {
                    preloadListener.onADLoadFailure(e);
                }
            }
        });
    }

    /**
     * Meant to follow a successful preloadSplashAd, which put the ad data and listener on the
     * manager.
     */
    public void showPreloadSplashAd(SplashAdvertManager advertManager, ViewGroup viewGroup) {
        advertManager.setContainer(viewGroup);
        advertManager.showSplash();
    }

    public void notifySplashWinPrice(SplashAdvertManager advertManager, int price, String id) {
        // The id is URL-encoded, but the int price needs no encoding; for example, price 300 and
        // id "a b" add &price=300&id=a+b.
        report(advertManager, "win", "&price=" + price + "&id=" + encode(id));
    }

    // ---- reward video ----

    public void loadRewardVideoAd(RewardVideoADManager advertManager, AdvertParam advertParam,
                                  RewardVideoAdLoadListener loadListener, int fetchDelay) {
        // Only puts the ad on the manager; showRewardVideoAd then plays it without a second
        // request.
        fetch("reward", advertParam, fetchDelay, false, new AdsCallback() {
            @Override
            public void onAds(List<AdvertData> ads) {
                AdvertData data = ads.get(0);
                advertManager.setAdvertData(data);
                if (loadListener == null) {
                    return;
                }
                if (data.getPrice() > 0) {
                    loadListener.onADLoadSuccessBiddingCached(data.getPrice());
                } else {
                    loadListener.onADLoadSuccessWaterFallCached();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (loadListener != null) {
                    loadListener.onADLoadFailure(e);
                }
            }
        });
    }

    /**
     * Plays the loaded video in RewardVideoActivity; a video not loaded yet is fetched first with
     * the same parameters. A failed fetch is reported as onAdLoadError.
     */
    public void showRewardVideoAd(RewardVideoADManager advertManager, AdvertParam advertParam, int fetchDelay) {
        // An ad already loaded by loadRewardVideoAd is played at once, with no fetch.
        if (advertManager.getAdvertData() != null) {
            play(advertManager);
            return;
        }
        fetch("reward", advertParam, fetchDelay, false, new AdsCallback() {
            @Override
            public void onAds(List<AdvertData> ads) {
                advertManager.setAdvertData(ads.get(0));
                play(advertManager);
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike the other failure paths, no exception is passed on, and getListener is
                // called without a null check, so the manager must already have a listener.
                advertManager.getListener().onAdLoadError();
            }
        });
    }

    private void play(RewardVideoADManager advertManager) {
        // The key travels in the intent as a string and leads back to the manager through
        // takePlaying, since the manager itself is not put in the intent.
        String key = String.valueOf(playKeys.incrementAndGet());
        playing.put(key, advertManager);
        Intent intent = new Intent(context, RewardVideoActivity.class)
                .putExtra(RewardVideoActivity.EXTRA_KEY, key)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The reward video that RewardVideoActivity was started for; each key is handed out once.
     */
    public RewardVideoADManager takePlaying(String key) {
        // remove makes each key good for one lookup; a second call, an unknown key or a null key
        // gives null.
        return key == null ? null : playing.remove(key);
    }

    // ---- feeds ----

    public void fetchFeedsAd(AdvertParam advertParam, FeedsCustomizedADListener listener, int fetchDelay, boolean useCache) {
        // With useCache, a repeat call gets the stored AdvertData list back without a request.
        fetch("feeds", advertParam, fetchDelay, useCache, new AdsCallback() {
            @Override
            public void onAds(List<AdvertData> ads) {
                List<FeedsCustomizedAdvert> adverts = new ArrayList<>();
                for (AdvertData data : ads) {
                    // Each ad gets its own AdvertManager, so impressions, clicks and deep links
                    // act on that ad alone.
                    AdvertManager advertManager = new AdvertManager();
                    advertManager.setAdvertData(data);
                    adverts.add(new FeedsCustomizedAdvert(advertManager, listener));
                }
                listener.onADLoadSuccess(adverts);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onADLoadFailure(e);
            }
        });
    }

    /**
     * Builds, for each ad, the template view that its template id picks, and renders it once the
     * list is handed over.
     */
    public void fetchTemplateFeedsAd(Context viewContext, AdvertParam advertParam, FeedsTemplateADListener listener,
                                     int fetchDelay, boolean useCache) {
        fetch("feeds", advertParam, fetchDelay, useCache, new AdsCallback() {
            @Override
            public void onAds(List<AdvertData> ads) {
                List<FeedsBaseADView> views = new ArrayList<>();
                for (AdvertData data : ads) {
                    FeedsTemplateAdvertManager advertManager = new FeedsTemplateAdvertManager();
                    advertManager.setAdvertData(data);
                    // The factory chooses the view from the manager's data, so setAdvertData has
                    // to come before this call.
                    FeedsTemplateADView view = TemplateViewFactory.createTemplateView(viewContext, advertManager);
                    view.bind(advertManager, listener);
                    views.add(view);
                }
                listener.onADLoadSuccess(views);
                for (FeedsBaseADView view : views) {
                    view.render();
                }
            }

            @Override
            public void onFailure(Exception e) {
                listener.onADLoadFailure(e);
            }
        });
    }

    // ---- tracking ----

    public void trackImpression(AdvertManager advertManager) {
        // An empty extra sends only the event type and the ad id.
        report(advertManager, "show", "");
    }

    public void trackClick(AdvertManager advertManager, int downX, int downY) {
        // The coordinates are appended as given; for example, a press at (40, 85) adds &x=40&y=85.
        report(advertManager, "click", "&x=" + downX + "&y=" + downY);
    }

    /**
     * Opens the ad's deep link; false when it has none or nothing handles it.
     */
    public boolean startDeepLink(AdvertManager advertManager, FeedsCustomizedADListener listener) {
        AdvertData data = advertManager.getAdvertData();
        // Without the context set by init no activity can be started, so this case counts as not
        // opened.
        if (data == null || TextUtils.isEmpty(data.getDeepLink()) || context == null) {
            return false;
        }
        try {
            // NEW_TASK is needed because the application context starts the activity;
            // ActivityNotFoundException means no installed app handles the link.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDeepLink()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.logError(TAG, "no app for " + data.getDeepLink());
            return false;
        }
    }

    public void notifyWinPrice(AdvertManager advertManager, int winPrice) {
        // Unlike notifySplashWinPrice, no id is sent with the price.
        report(advertManager, "win", "&price=" + winPrice);
    }

    // ---- the ad service ----

    private void fetch(String type, AdvertParam advertParam, int fetchDelay, boolean useCache, AdsCallback callback) {
        // Results are posted to the main looper whatever thread called fetch.
        Handler main = new Handler(Looper.getMainLooper());
        // A missing param or id becomes an empty id, so all such calls of one type share one cache
        // key, such as "feeds:".
        String id = advertParam == null || advertParam.getId() == null ? "" : advertParam.getId();
        String cacheKey = type + ":" + id;
        // Only callers that pass useCache read the cache, but every successful fetch writes to it.
        List<AdvertData> cached = useCache ? cache.get(cacheKey) : null;
        if (cached != null) {
            main.post(() -> callback.onAds(cached));
            return;
        }
        if (context == null) {
            // The failure is posted rather than called directly, so the callback always runs later
            // on the main looper, never inside the caller's own call.
            main.post(() -> callback.onFailure(new IllegalStateException("ULinkSdk.init was not called")));
            return;
        }
        // fetchDelay also serves as the timeout in milliseconds; for example, 3000 gives 3000 each
        // for connect and read, while 0 gives 5000.
        int timeout = fetchDelay > 0 ? fetchDelay : DEFAULT_FETCH_TIMEOUT;
        // Values are URL-encoded, so an id or app id containing & or spaces can't break the query.
        String query = "ad?type=" + type + "&id=" + encode(id) + "&app_id=" + encode(appId);
        worker.execute(() -> {
            try {
                String body = get(query, timeout);
                // A 204 answer gives an empty body and so no ads; a body without an "ads" array
                // gives null, which the loop treats as empty.
                JSONArray array = body.isEmpty() ? new JSONArray() : new JSONObject(body).optJSONArray("ads");
                List<AdvertData> ads = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    // An element that isn't a JSON object throws JSONException, which fails the
                    // whole fetch.
                    ads.add(new AdvertData(array.getJSONObject(i)));
                }
                if (ads.isEmpty()) {
                    // An empty result counts as a failure; this keeps onAds from ever getting an
                    // empty list and keeps empty lists out of the cache.
                    throw new IOException("no ad for advert id '" + id + "'");
                }
                // Replaces any older answer stored under the same key.
                cache.put(cacheKey, ads);
                main.post(() -> callback.onAds(ads));
            } catch (Exception e) {
                Logger.logError(TAG, type + " fetch failed: " + e);
                main.post(() -> callback.onFailure(e));
            }
        });
    }

    /** Sends a show, click or win event of the manager's ad; nothing when it has no ad. */
    private void report(AdvertManager advertManager, String event, String extra) {
        AdvertData data = advertManager.getAdvertData();
        if (data == null) {
            return;
        }
        // extra is appended as it is, so callers supply their own leading & and any encoding.
        String query = "event?type=" + event + "&ad=" + encode(data.getAdId()) + extra;
        worker.execute(() -> {
            try {
                get(query, DEFAULT_FETCH_TIMEOUT);
            } catch (IOException e) {
                // A failed report is only logged and is not sent again.
                Logger.logError(TAG, event + " report failed: " + e);
            }
        });
    }

    /**
     * A blocking call, run only on the worker thread; any status other than 200 or 204 throws
     * IOException.
     */
    private static String get(String query, int timeout) throws IOException {
        // The path is joined straight onto the base URL, so the base URL has to end with "/" for
        // the address to form.
        URL url = new URL(AppConfigManager.getInstance().getBaseUrl() + "valdanor/" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            int code = connection.getResponseCode();
            // 204 means no ad; it becomes an empty body, which fetch turns into its no-ad failure.
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                return "";
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("ad service answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs on every path, including the exception thrown for a bad status.
            connection.disconnect();
        }
    }

    /**
     * A null value becomes an empty string; the catch covers the checked exception declared by the
     * charset-name form, which UTF-8 does not raise.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
