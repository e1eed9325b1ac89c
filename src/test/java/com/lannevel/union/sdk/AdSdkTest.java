/*
 * Runs AdUnionTool and AdManagerImpl under Robolectric against LiquidAdService and the AdNetworks
 * networks started by LocalServices. setUp initializes the SDK with the current activity, lets
 * startup work settle, then empties all static AdManagerImpl caches so each test loads from
 * scratch; tearDown resets fills, prices, delays and the ad_config override and restarts the
 * services. Listener callbacks are recorded as strings in events, whose first entry is always the
 * config result, and the AdNetworks log tag shows which bids the networks were told won or lost.
 * useConfig rewrites the bundled config text and re-initializes, while loadVideo and loadSplash
 * wrap one load each.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.splash.SplashAdImpl;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.bidding.AdManagerImpl;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.tgsdk.YomobAdManager;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.privetix.appconfig.AppConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adnet.AdNetworks;
import localserver.LiquidAdService;
import localserver.LocalServices;

/** The ad SDK against its ad service and the network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * Ordered record of callbacks; index 0 is the config outcome from setUp, which is why
     * assertions look from index 1.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Keeps pumping the main looper until at least ms of wall time has passed.
     */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Adds exactly one entry, "config sidN/sidF" or "config failed", and waits for it.
     */
    private void initialize() throws InterruptedException {
        AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication())
                .setBaseUrl(AppConfigManager.getInstance().getBaseUrl()).build(), new UnionConfigBackListener() {
            @Override
            public void onSuccess(long sidN, long sidF) {
                events.add("config " + sidN + "/" + sidF);
            }

            @Override
            public void onFailed() {
                events.add("config failed");
            }
        });
        await(() -> !events.isEmpty());
    }

    @Before
    public void setUp() throws InterruptedException {
        // Stops echoing logs to the console; ShadowLog still records them for networkLog.
        ShadowLog.stream = null;
        LocalServices.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shows and renders need a current activity from UnionActivityUtils.
        UnionActivityUtils.getInstance().setCurrentActivity(activity);
        initialize();
        // Lets work started by initialization finish so whatever it caches is dropped by the
        // clearing below rather than arriving mid-test.
        settle(800);
        for (Map<?, ?> cache : new Map<?, ?>[]{AdManagerImpl.wfRewardVideoCache, AdManagerImpl.biddingRewardVideoCache,
                AdManagerImpl.newBiddingRewardVideoCache, AdManagerImpl.highRewardVideoCache, AdManagerImpl.mtgBidResultCache,
                AdManagerImpl.wfFullScreenVideoCache, AdManagerImpl.wfSplashAdCache, AdManagerImpl.feedAdCache,
                AdManagerImpl.bannerAdCache, AdManagerImpl.interactionAdCache, AdManagerImpl.biddingInteractionAdCache}) {
            cache.clear();
        }
        // Drops setup's log lines so networkLog shows only the test's own bid notices.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        AdNetworks.reset();
        LiquidAdService.clearDelays();
        System.clearProperty("ad_config");
        // Restarted because a test may have stopped the services.
        LocalServices.start();
    }

    /** Initializes again with the ad service's config changed by the given pairs of from, to texts. */
    private void useConfig(String... changes) throws Exception {
        // The pairs are applied in order as plain text replacements; a from text missing in the
        // config leaves it unchanged without any error.
        String config = new String(LiquidAdService.class.getResourceAsStream("liquid_ad_config.json").readAllBytes(),
                StandardCharsets.UTF_8);
        for (int i = 0; i < changes.length; i += 2) {
            config = config.replace(changes[i], changes[i + 1]);
        }
        File file = File.createTempFile("ad_config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        // tearDown clears this property, so the rewritten config applies only to the current test.
        System.setProperty("ad_config", file.getPath());
        // Cleared so initialize waits for the new config callback, not the one from setUp.
        events.clear();
        initialize();
    }

    /**
     * Waits for exactly one new event, "load <source>" or "error", and returns the loaded ad, or
     * null after an error.
     */
    private UnionRewardVideoAd loadVideo(long slotId) throws InterruptedException {
        final UnionRewardVideoAd[] loaded = new UnionRewardVideoAd[1];
        final int before = events.size();
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(slotId).build(),
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        events.add("error");
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        loaded[0] = ad;
                        events.add("load " + ad.source());
                    }
                }, null);
        await(() -> events.size() > before);
        // A second callback for one load would fail here, with the event list as the message.
        assertEquals(events.toString(), before + 1, events.size());
        return loaded[0];
    }

    /** Records what a reward video tells its listener. */
    private UnionRewardVideoAd.UnionRewardAdInteractionListener recorder() {
        // Bar clicks and skips are not recorded, so event lists hold only show, complete, reward,
        // close and video error.
        return new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            public void onAdShow() {
                events.add("show");
            }

            public void onAdVideoBarClick() {
            }

            public void onAdClose() {
                events.add("close");
            }

            public void onVideoComplete() {
                events.add("complete");
            }

            public void onVideoError() {
                events.add("video error");
            }

            public void onRewardVerify(boolean verified, int amount, String name) {
                events.add("reward " + verified);
            }

            public void onSkippedVideo() {
            }
        };
    }

    /** What the network stand-ins were told of their bids. */
    private static String networkLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdNetworks")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void configComesFromTheServiceAndTheCachedOneStandsInWhenItIsDown() throws InterruptedException {
        // Slot ids 1003 and 1004 from the service arrive in onSuccess, and the raw config is kept
        // under AdxManager.CONFIG_KEY.
        assertEquals("config 1003/1004", events.get(0));
        assertTrue(SharedPreferencesHelper.getInstance(activity).getString(AdxManager.CONFIG_KEY).contains("\"sid_n\": 1003"));
        // With the services down initialize reports failure, yet chooseAdSource still answers tt
        // for 1003 from the stored config.
        LocalServices.stop();
        events.clear();
        initialize();
        assertEquals("[config failed]", events.toString());
        assertEquals("tt", AdTool.getAdTool().getAdxManager().chooseAdSource(1003));
    }

    @Test
    public void rewardVideoShowsRewardsClosesAndItsPreloadServesTheNextShow() throws InterruptedException {
        UnionRewardVideoAd ad = loadVideo(1003);
        assertEquals("load tt", events.get(1));
        ad.setUnionRewardAdInteractionListener(recorder());
        ad.showRewardVideoAd(activity);
        await(() -> events.contains("close"));
        // Showing runs the full sequence up to close, with the reward verified.
        assertEquals("[show, complete, reward true, close]", events.subList(2, events.size()).toString());
        // After close a preload refills the 1003 cache, and the next loadVideo hands out that same
        // cached instance.
        await(() -> AdManagerImpl.wfRewardVideoCache.get(1003L) != null && !AdManagerImpl.wfRewardVideoCache.get(1003L).isEmpty());
        UnionRewardVideoAd cached = AdManagerImpl.wfRewardVideoCache.get(1003L).get(0);
        assertTrue(cached == loadVideo(1003));
    }

    @Test
    public void waterfallFallsToTheNextLayerAndASlotWithoutFillEndsInAnError() throws InterruptedException {
        // Without ks_force's fill slot 1004 is served by ssp; slot 4242 has no configuration and
        // ends in an error.
        AdNetworks.setFill("ks", "ks_force", false);
        loadVideo(1004);
        assertEquals("load ssp", events.get(1));
        loadVideo(4242);
        assertEquals("error", events.get(2));
    }

    @Test
    public void backupChainLoadsTheNextLayersDownToTgsdkWhenTheTopOnesFail() throws InterruptedException {
        // With tt_reward and gdt_reward unfilled, preloading 1003 works down the layers until ymb
        // fills the cache.
        AdNetworks.setFill("tt", "tt_reward", false);
        AdNetworks.setFill("gdt", "gdt_reward", false);
        List<Long> slots = new ArrayList<>();
        slots.add(1003L);
        AdManagerImpl.getInstance().preLoadWfVideoAd(0, slots, false);
        await(() -> AdManagerImpl.wfRewardVideoCache.get(1003L) != null && !AdManagerImpl.wfRewardVideoCache.get(1003L).isEmpty());
        assertEquals("ymb", AdManagerImpl.wfRewardVideoCache.get(1003L).get(0).source());
    }

    @Test
    public void higherBidWinsTheShowAndTheLosersAreTold() throws InterruptedException {
        // ks bids 2000; after the preload the load is served by ks, its cpm reads 2000, the win
        // notice says 1700 and vv is told it lost to ks at 2000.
        AdNetworks.setPrice("ks", "ks_reward_bid", 2000);
        List<Long> slots = new ArrayList<>();
        slots.add(1003L);
        AdManagerImpl.getInstance().preLoadWfVideoAd(0, slots, false);
        // Gives the bidding networks time to answer before the load picks a winner.
        settle(800);
        UnionRewardVideoAd ad = loadVideo(1003);
        assertEquals("load ks", events.get(1));
        assertEquals("2000", ad.getAdInfo("liquid-local").getCpm());
        String log = networkLog();
        assertTrue(log, log.contains("ks ks_reward_bid won at 1700"));
        assertTrue(log, log.contains("vv vv_reward_bid lost to ks at 2000"));
        assertTrue(log, log.contains("lost (1)"));
    }

    @Test
    public void waterfallVideoCachedWhileOnlyAnotherSlotHasBiddingAdsStillSettlesTheMtgBid() throws InterruptedException {
        AdNetworks.setFill("ks", "ks_reward_bid", false);
        AdNetworks.setFill("vv", "vv_reward_bid", false);
        // An empty bidding list exists only for slot 1004 while ks and vv bids are unfilled; the
        // 1003 preload must still produce an mtg bid and its loss notice.
        AdManagerImpl.biddingRewardVideoCache.put(1004L, new ArrayList<>());
        List<Long> slots = new ArrayList<>();
        slots.add(1003L);
        AdManagerImpl.getInstance().preLoadWfVideoAd(0, slots, false);
        await(() -> networkLog().contains("mtg bid"));
        assertTrue(networkLog(), networkLog().contains("lost (1)"));
    }

    @Test
    public void preloadWorksWithAFixedBiddingDelayAndBfSlots() throws Exception {
        // Lowers bbt from 20 to 10, changes slot 1003 from rc 1 to rc 0 with bf 1, and adds bf 1
        // to slot 1010; the preload then caches tt and an op bid for 1003 and vv for 1010.
        useConfig("\"bbt\": 20", "\"bbt\": 10", "\"sid\": 1003, \"rc\": 1", "\"sid\": 1003, \"rc\": 0, \"bf\": 1",
                "\"sid\": 1010,", "\"sid\": 1010, \"bf\": 1,");
        List<Long> slots = new ArrayList<>();
        slots.add(1003L);
        AdManagerImpl.getInstance().preLoadWfVideoAd(0, slots, false);
        await(() -> AdManagerImpl.wfRewardVideoCache.get(1003L) != null && AdManagerImpl.newBiddingRewardVideoCache.get(1003L) != null
                && AdManagerImpl.wfRewardVideoCache.get(1010L) != null);
        assertEquals("tt", AdManagerImpl.wfRewardVideoCache.get(1003L).get(0).source());
        assertEquals("op", AdManagerImpl.newBiddingRewardVideoCache.get(1003L).get(0).source());
        assertEquals("vv", AdManagerImpl.wfRewardVideoCache.get(1010L).get(0).source());
    }

    @Test
    public void newBiddingRoundEndsByTellingItsLosersAndDroppingThem() throws InterruptedException {
        List<Long> slots = new ArrayList<>();
        slots.add(1003L);
        AdManagerImpl.getInstance().preLoadWfVideoAd(0, slots, false);
        await(() -> AdManagerImpl.newBiddingRewardVideoCache.get(1003L) != null
                && !AdManagerImpl.newBiddingRewardVideoCache.get(1003L).isEmpty());
        UnionRewardVideoAd bid = AdManagerImpl.newBiddingRewardVideoCache.get(1003L).get(0);
        // Advances the main looper 17 s, after which the op bid has left the cache and op was told
        // it lost to tt at 1600.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertFalse(AdManagerImpl.newBiddingRewardVideoCache.get(1003L).contains(bid));
        assertTrue(networkLog(), networkLog().contains("op op_reward_bid lost to tt at 1600 (1)"));
    }

    /** Loads the slot's splash into a new container, noting what it does in events. */
    private FrameLayout loadSplash(long slotId, long timeOut) {
        // The container becomes the activity's content so a rendered splash is attached and can be
        // shown.
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(new UnionAdSlot.Builder().setSlotId(slotId).build(),
                new UnionSplashAd.UnionSplashAdListener() {
                    public void onError(int code, String message) {
                        events.add("error");
                    }

                    public void onTimeout() {
                        events.add("timeout");
                    }

                    public void onLoad(UnionSplashAd ad) {
                        events.add("load " + ad.source());
                        ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
                            public void onAdShow(View view) {
                                events.add("show");
                            }

                            public void onAdClick(View view) {
                            }

                            public void onAdSkip() {
                                events.add("skip");
                            }

                            public void onAdTimeOver() {
                                events.add("time over");
                            }
                        });
                        // Records render's boolean result, after the load and any show that
                        // rendering triggers.
                        events.add("rendered " + ad.render(container));
                    }

                    public void onZoomOut() {
                    }

                    public boolean isSupportZoomOut() {
                        return false;
                    }
                }, timeOut);
        return container;
    }

    @Test
    public void splashOverItsTimeLimitFallsThroughToTheNextLayer() throws InterruptedException {
        // The adx splash answer is delayed 2500 ms, past the 1000 ms limit, so the gdt layer
        // loads, renders, shows and ends with time over, and adx never loads.
        LiquidAdService.setDelay("adx_splash", 2500);
        loadSplash(1001, 1000);
        await(() -> events.contains("time over"));
        assertEquals("[load gdt, rendered true, show, time over]", events.subList(1, events.size()).toString());
    }

    @Test
    public void concurrentSplashThatTimedOutLoadsNothingAfterwards() throws InterruptedException {
        // Holding the main queue keeps the sources' answers behind the timeout.
        synchronized (Looper.getMainLooper().getQueue()) {
            // A zero timeout expires while the lock on the queue holds the sources' answers back.
            loadSplash(1002, 0);
        }
        // After release nothing but the timeout is recorded, so late answers load nothing.
        settle(500);
        assertEquals("[timeout]", events.subList(1, events.size()).toString());
    }

    @Test
    public void adxSplashShowsInItsContainerAndSkipsWhenItsCountdownEnds() throws InterruptedException {
        // The adx splash shows before render returns, shows its jump button, and after 4 s of
        // looper time reports a skip.
        FrameLayout container = loadSplash(1001, 1000);
        await(() -> events.contains("show"));
        assertTrue(container.getChildAt(0).findViewById(com.lannevel.adx.sdk.R.id.splash_jump_button).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[load adx, show, rendered true, skip]", events.subList(1, events.size()).toString());
    }

    @Test
    public void interstitialFeedAndBannerLoadFromTheirSlotsAndReportTheirEvents() throws InterruptedException {
        UnionAdManager manager = AdUnionTool.getAdTool().getAdManager();
        // Slot 1007 loads a gdt interstitial; render drives show, click and close in that order.
        manager.loadInteractionExpressAdAsync(new UnionAdSlot.Builder().setSlotId(1007).build(),
                new UnionInteractionAd.UnionInteractionAdListener() {
                    public void onError(int code, String message) {
                        events.add("error");
                    }

                    public void onLoad(List<UnionInteractionAd> ads) {
                        events.add("interstitial " + ads.get(0).source());
                        ads.get(0).setInteractionListener(new UnionInteractionAd.InteractionListener() {
                            public void onAdShow(View view) {
                                events.add("show");
                            }

                            public void onAdClick(View view) {
                                events.add("click");
                            }

                            public void onAdClose() {
                                events.add("close");
                            }

                            public void onRenderFail(View view, String msg, int code) {
                            }

                            public void onRenderSuccess(View view, float width, float height) {
                            }
                        });
                        ads.get(0).render();
                    }
                });
        await(() -> events.contains("close"));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Slot 1008 loads a tt feed ad whose rendered view is added to the container and must be
        // visible.
        manager.loadFeedAdAsync(new UnionAdSlot.Builder().setSlotId(1008).build(), new UnionFeedAd.UnionFeedAdListener() {
            public void onError(int code, String message) {
                events.add("error");
            }

            public void onLoad(List<UnionFeedAd> ads) {
                events.add("feed " + ads.get(0).source());
                ads.get(0).render();
                container.addView(ads.get(0).getView());
            }
        });
        manager.preloadBannerWf(new UnionAdSlot.Builder().setSlotId(1009).build());
        await(() -> AdManagerImpl.bannerAdCache.get(1009L) != null && !AdManagerImpl.bannerAdCache.get(1009L).isEmpty());
        UnionBannerAd cached = AdManagerImpl.bannerAdCache.get(1009L).get(0);
        // The same instance is added a second time, so the cache holds two entries; the fetch
        // returns one ad, and it is that cached instance.
        AdManagerImpl.bannerAdCache.get(1009L).add(cached);
        manager.fetchBannerAd(new UnionAdSlot.Builder().setSlotId(1009).build(), new UnionBannerAd.UnionBannerAdListener() {
            public void onError(int code, String message) {
                events.add("error");
            }

            public void onLoad(List<UnionBannerAd> ads) {
                events.add("banner " + ads.get(0).source() + (ads.get(0) == cached ? " cached " : " ") + ads.size());
            }
        });
        // Config plus six entries: interstitial, show, click, close, feed and banner.
        await(() -> events.size() > 7);
        assertEquals("[interstitial gdt, show, click, close, feed tt, banner gdt cached 1]",
                events.subList(1, events.size()).toString());
        assertTrue(container.getChildAt(0).isShown());
    }

    @Test
    public void interstitialBidsAreRequestedWithTheirOwnUnits() throws Exception {
        // Gives slot 1007 a bso list of ks and gdt; both resulting bids are cached with the unit
        // id named for their own source.
        useConfig("{\"sid\": 1007, \"cs\": 2,", "{\"sid\": 1007, \"cs\": 2, \"bso\": [{\"id\": \"ks\", \"si\": \"ks_insert_bid\"}, "
                + "{\"id\": \"gdt\", \"si\": \"gdt_insert_bid\"}],");
        AdUnionTool.getAdTool().getAdManager().preloadInteractionAdWf(new UnionAdSlot.Builder().setSlotId(1007).build());
        await(() -> AdManagerImpl.biddingInteractionAdCache.get(1007L) != null && AdManagerImpl.biddingInteractionAdCache.get(1007L).size() == 2);
        for (UnionInteractionAd ad : AdManagerImpl.biddingInteractionAdCache.get(1007L)) {
            assertEquals(ad.source() + "_insert_bid", ad.getAdInfo().getAdUnitId());
        }
    }

    @Test
    public void reportedCpmFollowsTheConfigsRateOrFixedValue() throws InterruptedException {
        // The tt video reports 1200.00, two decimals; with tt unfilled the next load reports 1000,
        // with none, and neither load errors.
        assertEquals("1200.00", loadVideo(1003).getCpm());
        AdNetworks.setFill("tt", "tt_reward", false);
        assertEquals("1000", loadVideo(1003).getCpm());
        assertFalse(events.contains("error"));
    }

    @Test
    public void splashTappedOrSkippedInItsLastSecondSkipsNoMore() {
        events.clear();
        // A minimal bid with one empty native asset is enough to build SplashAdImpl without a
        // server.
        AdItem.Bid bid = JSON.parseObject("{\"admnative\":{\"assets\":[{}]}}", AdItem.Bid.class, Feature.SupportNonPublicField);
        // For each target a fresh splash is clicked 500 ms before its wait time ends and then run
        // 2 s; the image gives one click and the jump button one skip, and the countdown's end
        // adds no further skip.
        for (int id : new int[]{R.id.splash_image, R.id.splash_jump_button}) {
            SplashAdImpl splash = new SplashAdImpl(bid);
            splash.setInteractionListener(new LiquidSplashAd.InteractionListener() {
                public void onAdShow(View view) {
                }

                public void onAdClick(View view) {
                    events.add("click");
                }

                public void onAdSkip() {
                    events.add("skip");
                }
            });
            View view = splash.getView();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(bid.getSlotWaitTime() - 500));
            view.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        }
        assertEquals("[click, skip]", events.toString());
    }

    @Test
    public void adxPriceStandsWithoutARuleAndAnAdWithoutInfoPricesAtZero() {
        // With adx cpm 1800 beside cpm 1000 both ad types report 1800, and a full-screen ad built
        // without info reports 0.
        AdInfo info = new AdInfo(4242, "adx_unit");
        info.setAdSource("adx");
        info.setCpm("1000");
        info.setAdxCpm("1800");
        assertEquals("1800", new UnionRewardVideoAdImpl(info, "adx").getCpm());
        assertEquals("1800", new FullScreenVideoAdImpl(info, "adx").getCpm());
        assertEquals("0", new FullScreenVideoAdImpl(null, null, "smb").getCpm());
    }

    @Test
    public void yomobRewardVideoGetsItsOwnEventsAfterAnInterstitialLoads() {
        events.clear();
        // The reward video loads synchronously, as reward is used without waiting, and loading a
        // full-screen ad afterwards does not take its events; one second of looper time yields
        // show, reward, complete and close.
        YomobAdManager.initSdk(activity, false);
        final UnionRewardVideoAd[] reward = new UnionRewardVideoAd[1];
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1003).build();
        slot.setUnitId("ymb_scene");
        YomobAdManager.loadRewardVideo(slot, "ymb", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) {
            }

            public void onLoad(UnionRewardVideoAd ad) {
                reward[0] = ad;
            }
        }, null, "", false);
        UnionAdSlot full = new UnionAdSlot.Builder().setSlotId(1005).build();
        full.setUnitId("ymb_full");
        YomobAdManager.loadFullScreenVideo(full, "ymb", null, null, "", false);
        reward[0].setUnionRewardAdInteractionListener(recorder());
        reward[0].showRewardVideoAd(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("[show, reward true, complete, close]", events.toString());
    }
}
