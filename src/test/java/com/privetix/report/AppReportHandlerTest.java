/*
 * Checks AppReportHandler on both sides of the agreement. Before is_first_enter is stored as
 * false, events are kept as JSON strings in a preferences cache. After it, with user info set and
 * the handler initialised, events reach the local LogService. Results arrive asynchronously, so
 * the tests poll the cache or the log.
 */
package com.privetix.report;

import static com.g.is.ReportEngineTest.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.g.is.CUtils;
import com.privetix.utils.OAIDUtils;
import com.privetix.utils.SharedPreferencesUtils;

import localserver.LocalServices;
import localserver.LogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppReportHandlerTest {

    @Before
    public void setUp() {
        // Both utilities get the application context before any report call.
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.init(context);
        CUtils.init(context);
    }

    /**
     * Polls the cache up to 50 times, 100 ms apart (about 5 s), until its text contains every
     * given name; on timeout it returns empty text.
     */
    private static String awaitCache(String... eventNames) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            String cache = SharedPreferencesUtils.getString(AppReportHandler.FILE_REPORT_DATA,
                    AppReportHandler.KEY_TRACKER_CACHE, "");
            if (Arrays.stream(eventNames).allMatch(cache::contains)) {
                return cache;
            }
            Thread.sleep(100);
        }
        return "";
    }

    @Test
    public void eventsAreCachedBeforeAgreementAndSentAfter() throws Exception {
        // Sent close together, as OAIDHelper and the lifecycle callbacks do: both are kept.
        AppReportHandler.onEvent("u_start_app", Collections.singletonMap("k", "v"));
        AppReportHandler.onEvent("b_entry_page", null);
        JSONArray cache = JSON.parseArray(awaitCache("u_start_app", "b_entry_page"));
        assertEquals(2, cache.size());
        // Cache order is not fixed, so the entry holding u_start_app is picked by content; its
        // params are stored as a JSON string.
        JSONObject cached = JSON.parseObject(cache.getString(cache.getString(0).contains("u_start_app") ? 0 : 1));
        assertEquals("{\"k\":\"v\"}", cached.getString("params"));

        LocalServices.start();
        int from = LogService.received().size();
        // Storing is_first_enter as false is the agreement, so events after init are sent rather
        // than cached.
        SharedPreferencesUtils.saveBoolean("file_user_data", "is_first_enter", false);
        AppReportHandler.setUserInfo("{\"user_id\":\"u7\"}");
        AppReportHandler.getInstance().init();
        AppReportHandler.onEvent("b_ad_feed_remove", Collections.singletonMap("k", "v"));
        // awaitLog searches logs from index from onward; the param k arrives as its own field and
        // the user info under __tag__:user_info.
        JSONObject sent = awaitLog(from, "b_ad_feed_remove");
        assertNotNull(sent);
        assertEquals("v", sent.getString("k"));
        assertEquals("{\"user_id\":\"u7\"}", sent.getString("__tag__:user_info"));
        assertNotNull(awaitLog(from, "app_launch"));
    }

    @Test
    public void oaidRequestGoesOnWithoutACertificate() throws Exception {
        // The load callback counts the latch down; await gives it 5 s.
        CountDownLatch loaded = new CountDownLatch(1);
        OAIDUtils.instance().requestQAIDConf(true, loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // Without a certificate the OAID comes back empty.
        assertEquals("", OAIDUtils.instance().getOaid());
        // Before agreement OAIDHelper's reports wait in the cache: the call with the cert error
        // code, then the answer of the empty supplier.
        String cache = awaitCache("get_oaid_real_call");
        assertTrue(cache, cache.contains("1008616"));
    }
}
