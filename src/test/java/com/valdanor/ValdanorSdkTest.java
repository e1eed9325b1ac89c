/*
 * Exercises the Valdanor ad SDK under Robolectric: splash, reward video and feed template ads,
 * plus the mediation SDK playing a Valdanor reward video as its pdd source. Listeners are dynamic
 * proxies from recorder, which log each callback's name in events and its first argument in
 * firstArgs. waitFor and waitForStartedActivity alternate running the main looper with short
 * sleeps until the expected callback or started activity appears. Ad timers are advanced with
 * idleFor on the main looper's shadow.
 */
package com.valdanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionConfigBackListener;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdManagerImpl;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.privetix.appconfig.AppConfigManager;
import com.valdanor.amiibo.AdvertParam;
import com.valdanor.amiibo.CloseType;
import com.valdanor.amiibo.ULinkSdk;
import com.valdanor.amiibo.feedsAD.template.FeedsTemplateADHelper;
import com.valdanor.amiibo.feedsAD.template.FeedsTemplateADListener;
import com.valdanor.amiibo.feedsAD.template.view.FeedsTemplateADView;
import com.valdanor.amiibo.feedsAD.template.view.FeedsTemplateV2_9_1ADView;
import com.valdanor.amiibo.feedsAD.template.view.FeedsTemplateV2_9_2ADView;
import com.valdanor.amiibo.feedsAD.template.view.FeedsTemplateV3_9_1ADView;
import com.valdanor.amiibo.rewardvideo.RewardVideoAD;
import com.valdanor.amiibo.rewardvideo.RewardVideoADListener;
import com.valdanor.amiibo.rewardvideo.RewardVideoActivity;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdLoadListener;
import com.valdanor.amiibo.splashAD.SplashADListener;
import com.valdanor.amiibo.splashAD.SplashAdvert;
import com.valdanor.amiibo.splashAD.SplashView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import adnet.AdNetworks;
import localserver.LocalServices;

@RunWith(RobolectricTestRunner.class)
public class ValdanorSdkTest {

    /** Callbacks received, by method name, and the first argument of each. */
    private final List<String> events = new ArrayList<>();
    /**
     * Keeps the latest call's first argument per method: a repeated callback overwrites it, and a
     * call with no arguments stores null.
     */
    private final Map<String, Object> firstArgs = new HashMap<>();
    private Application app;

    @Before
    public void setUp() {
        LocalServices.start();
        app = RuntimeEnvironment.getApplication();
        // The app id has spaces around it and is still accepted, unlike the empty id and null
        // secret in the next test.
        ULinkSdk.init(app, " app-1 ", "secret");
    }

    @Test
    public void initRejectsBlankAppIdOrSecret() {
        assertThrows(IllegalArgumentException.class, () -> ULinkSdk.init(app, "", "secret"));
        assertThrows(IllegalArgumentException.class, () -> ULinkSdk.init(app, "app-1", null));
    }

    @Test
    public void splashIsFetchedShownAndDismissedWhenItsTimeIsOver() {
        FrameLayout container = new FrameLayout(app);
        // Once onADPresent fires the container holds a SplashView, and the bidding load success
        // must be the first callback.
        new SplashAdvert(new AdvertParam("1001"), recorder(SplashADListener.class)).fetchAndShowIn(container);
        waitFor("onADPresent");
        assertTrue(container.getChildAt(0) instanceof SplashView);
        assertEquals("onADLoadSuccessBidding", events.get(0));

        // After 6 s of main looper time the view must be gone and the dismissal must report
        // TIME_OVER.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, container.getChildCount());
        assertEquals(CloseType.TIME_OVER, firstArgs.get("onADDismissed"));
    }

    @Test
    public void emptyAdvertIdGetsNoSplash() {
        FrameLayout container = new FrameLayout(app);
        // An empty advert id must fail the load and add nothing to the container.
        new SplashAdvert(new AdvertParam(""), recorder(SplashADListener.class)).fetchAndShowIn(container);
        waitFor("onADLoadFailure");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoIsLoadedPlayedRewardedAndClosed() {
        RewardVideoAD ad = new RewardVideoAD(new AdvertParam("1003"), 0, recorder(RewardVideoADListener.class));
        ad.loadRewardVideoAd(recorder(RewardVideoAdLoadListener.class));
        // The cached-bidding load success is awaited before show.
        waitFor("onADLoadSuccessBiddingCached");
        ad.showRewardVideoAd();
        // Showing starts RewardVideoActivity; its intent is taken from the shadow application and
        // the activity is built with it, which must fire onADShow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        assertTrue(events.contains("onADShow"));

        // 16 s of looper time must bring the reward; back then closes with CLOSE and finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(events.contains("onRewardVerify"));
        activity.onBackPressed();
        assertEquals(CloseType.CLOSE, firstArgs.get("onADDismissed"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardVideoClosedEarlyIsSkippedWithoutReward() {
        RewardVideoAD ad = new RewardVideoAD(new AdvertParam("1003"), 0, recorder(RewardVideoADListener.class));
        ad.showRewardVideoAd();
        // No load is awaited here, so the started activity is polled for rather than read once.
        Intent intent = waitForStartedActivity();
        // Back is pressed right after setup, before any playing time: the video must be skipped,
        // dismissal must report SKIP and no reward may be verified.
        Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get().onBackPressed();
        assertTrue(events.contains("onSkippedVideo"));
        assertEquals(CloseType.SKIP, firstArgs.get("onADDismissed"));
        assertTrue(!events.contains("onRewardVerify"));
    }

    @Test
    public void feedTemplateViewIsChosenByTemplateId() {
        // For slot 1008, onADLoadSuccess gets a list of views. The set of their classes must be
        // exactly these four, with four onRenderSuccess callbacks.
        FeedsTemplateADHelper.fetchFeedsAd(app, new AdvertParam("1008"), recorder(FeedsTemplateADListener.class), false);
        waitFor("onADLoadSuccess");
        Set<Class<?>> kinds = new HashSet<>();
        for (Object view : (List<?>) firstArgs.get("onADLoadSuccess")) {
            kinds.add(view.getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(FeedsTemplateV2_9_1ADView.class, FeedsTemplateV2_9_2ADView.class,
                FeedsTemplateV3_9_1ADView.class, FeedsTemplateADView.class)), kinds);
        assertEquals(4, events.stream().filter("onRenderSuccess"::equals).count());
    }

    @Test
    public void pddLayerOfTheMediationSdkPlaysAValdanorRewardVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The mediation SDK is given a current activity and initialised with the app config's base
        // URL, then onSuccess is awaited.
        UnionActivityUtils.getInstance().setCurrentActivity(activity);
        AdUnionTool.initialize(new AdUnionTool.Builder().setContext(app)
                .setBaseUrl(AppConfigManager.getInstance().getBaseUrl()).build(), recorder(UnionConfigBackListener.class));
        waitFor("onSuccess");
        // Static reward caches are cleared so this load is answered anew. The ks and ssp force
        // units are set not to fill, and reset in finally restores the settings file even when the
        // wait fails.
        AdManagerImpl.wfRewardVideoCache.clear();
        AdManagerImpl.highRewardVideoCache.clear();
        AdNetworks.setFill("ks", "ks_force", false);
        AdNetworks.setFill("ssp", "ssp_force", false);
        try {
            AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(1004).build(),
                    recorder(UnionRewardVideoAd.UnionRewardVideoAdListener.class), null);
            waitFor("onLoad");
        } finally {
            AdNetworks.reset();
        }
        // onLoad's first argument is the loaded ad, and its source must be pdd.
        UnionRewardVideoAd ad = (UnionRewardVideoAd) firstArgs.get("onLoad");
        assertEquals("pdd", ad.source());
        ad.setUnionRewardAdInteractionListener(recorder(UnionRewardVideoAd.UnionRewardAdInteractionListener.class));
        ad.showRewardVideoAd(activity);
        RewardVideoActivity video = Robolectric.buildActivity(RewardVideoActivity.class, waitForStartedActivity()).setup().get();
        // 16 s of looper time and then back must bring onAdClose, after show, completion and
        // reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        video.onBackPressed();
        waitFor("onAdClose");
        assertTrue(events.toString(), events.containsAll(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify")));
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms. It returns the first started
     * activity's intent, or fails listing the callbacks seen.
     */
    private Intent waitForStartedActivity() {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            sleep();
        }
        throw new AssertionError("no activity started; events " + events);
    }

    private void waitFor(String event) {
        // Matches by prefix, so onADLoadSuccess also accepts longer names such as
        // onADLoadSuccessBidding. Idling runs callbacks posted to the main looper, and the sleep
        // gives other threads time.
        for (int i = 0; i < 500 && events.stream().noneMatch(e -> e.startsWith(event)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue("no " + event + " in " + events, events.stream().anyMatch(e -> e.startsWith(event)));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, which fails the test.
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Object methods such as toString or hashCode go to the test instance and are not
        // recorded; every other call is logged and answers null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            events.add(method.getName());
            firstArgs.put(method.getName(), args == null ? null : args[0]);
            return null;
        });
    }
}
