package com.valdanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.valdanor.amiibo.AdvertParam;
import com.valdanor.amiibo.CloseType;
import com.valdanor.amiibo.ULinkSdk;
import com.valdanor.amiibo.feedsAD.template.FeedsTemplateADHelper;
import com.valdanor.amiibo.feedsAD.template.FeedsTemplateADListener;
import com.valdanor.amiibo.feedsAD.template.view.FeedsBaseADView;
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
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import localserver.LocalServices;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValdanorSdkTest {

    /** Callbacks received, as "method" or "method:first argument". */
    private final List<String> events = new ArrayList<>();
    /** The last list a listener was handed. */
    private List<?> delivered = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        LocalServices.start();
        app = RuntimeEnvironment.getApplication();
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
        new SplashAdvert(new AdvertParam("1001"), recorder(SplashADListener.class)).fetchAndShowIn(container);
        waitFor("onADPresent");
        assertTrue(container.getChildAt(0) instanceof SplashView);
        assertTrue(events.get(0).startsWith("onADLoadSuccessBidding:"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, container.getChildCount());
        assertTrue(events.contains("onADDismissed:" + CloseType.TIME_OVER));
    }

    @Test
    public void emptyAdvertIdGetsNoSplash() {
        FrameLayout container = new FrameLayout(app);
        new SplashAdvert(new AdvertParam(""), recorder(SplashADListener.class)).fetchAndShowIn(container);
        waitFor("onADLoadFailure");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoIsLoadedPlayedRewardedAndClosed() {
        RewardVideoAD ad = new RewardVideoAD(new AdvertParam("1003"), 0, recorder(RewardVideoADListener.class));
        ad.loadRewardVideoAd(recorder(RewardVideoAdLoadListener.class));
        waitFor("onADLoadSuccessBiddingCached");
        ad.showRewardVideoAd();
        Intent intent = shadowOf(app).getNextStartedActivity();
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        assertTrue(events.contains("onADShow"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(events.contains("onRewardVerify"));
        activity.onBackPressed();
        assertTrue(events.contains("onADDismissed:" + CloseType.CLOSE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardVideoClosedEarlyIsSkippedWithoutReward() {
        RewardVideoAD ad = new RewardVideoAD(new AdvertParam("1003"), 0, recorder(RewardVideoADListener.class));
        ad.showRewardVideoAd();
        Intent intent = waitForStartedActivity();
        Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get().onBackPressed();
        assertTrue(events.contains("onSkippedVideo"));
        assertTrue(events.contains("onADDismissed:" + CloseType.SKIP));
        assertTrue(!events.contains("onRewardVerify"));
    }

    @Test
    public void feedTemplateViewIsChosenByTemplateId() {
        FeedsTemplateADHelper.fetchFeedsAd(app, new AdvertParam("1008"), recorder(FeedsTemplateADListener.class), false);
        waitFor("onADLoadSuccess");
        Set<Class<?>> kinds = new HashSet<>();
        for (Object view : delivered) {
            kinds.add(view.getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(FeedsTemplateV2_9_1ADView.class, FeedsTemplateV2_9_2ADView.class,
                FeedsTemplateV3_9_1ADView.class, FeedsTemplateADView.class)), kinds);
        assertEquals(4, events.stream().filter("onRenderSuccess"::equals).count());
    }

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
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            if (args != null && args[0] instanceof List) {
                delivered = (List<?>) args[0];
            }
            events.add(method.getName() + (args != null && !(args[0] instanceof FeedsBaseADView)
                    && !(args[0] instanceof List) ? ":" + args[0] : ""));
            return null;
        });
    }
}
