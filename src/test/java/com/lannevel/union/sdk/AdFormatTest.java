package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.splash.SplashAdImpl;
import com.lannevel.union.sdk.fullscreen.AdInfo;
import com.lannevel.union.sdk.fullscreen.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.fullscreen.UnionRewardVideoAdImpl;
import com.lannevel.union.sdk.tgsdk.YomobAdManager;
import com.privetix.appconfig.AppConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServices;

/** The ad formats' own callbacks and prices, on ads made without the waterfall. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() throws InterruptedException {
        LocalServices.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUnionTool.initialize(new AdUnionTool.Builder().setContext(RuntimeEnvironment.getApplication())
                .setBaseUrl(AppConfigManager.getInstance().getBaseUrl()).build(), new UnionConfigBackListener() {
            public void onSuccess(long sidN, long sidF) {
                events.add("config");
            }

            public void onFailed() {
                events.add("config");
            }
        });
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        events.clear();
    }

    @Test
    public void splashTappedOrSkippedInItsLastSecondSkipsNoMore() {
        AdItem.Bid bid = JSON.parseObject("{\"admnative\":{\"assets\":[{}]}}", AdItem.Bid.class, Feature.SupportNonPublicField);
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
            idle(bid.getSlotWaitTime() - 500);
            view.findViewById(id).performClick();
            idle(2000);
        }
        assertEquals("[click, skip]", events.toString());
    }

    @Test
    public void adxPriceStandsWithoutARuleAndAnAdWithoutInfoPricesAtZero() {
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
        reward[0].setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            public void onAdShow() {
                events.add("show");
            }

            public void onAdVideoBarClick() {
            }

            public void onAdClose() {
                events.add("close");
            }

            public void onVideoComplete() {
            }

            public void onVideoError() {
            }

            public void onRewardVerify(boolean verified, int amount, String name) {
                events.add("reward " + verified);
            }

            public void onSkippedVideo() {
            }
        });
        reward[0].showRewardVideoAd(activity);
        idle(1000);
        assertEquals("[show, reward true, close]", events.toString());
    }
}
