/*
 * Checks that events sent through ReportHandler, once AppReportEngine has been initialized with
 * SLS settings and a custom controller, arrive at LogService carrying the controller's values as
 * tags. awaitLog polls LogService's received list from a starting index until a log with the
 * wanted event_name appears.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.privetix.appconfig.AppConfigManager;

import localserver.LocalServices;
import localserver.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportEngineTest {

    /** The first log of that name from index from on of the logs that arrived. */
    public static JSONObject awaitLog(int from, String eventName) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s, and returns null on timeout so the caller's
        // assertNotNull fails.
        for (int i = 0; i < 100; i++) {
            List<JSONObject> logs = LogService.received();
            // Math.min keeps a start past the end from throwing: from 5 with 3 logs becomes
            // subList(3, 3), which is empty.
            for (JSONObject log : logs.subList(Math.min(from, logs.size()), logs.size())) {
                if (eventName.equals(log.getString("event_name"))) {
                    return log;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void adSdkEventsReachTheLogService() throws Exception {
        LocalServices.start();
        Context context = RuntimeEnvironment.getApplication();
        CUtils.init(context);
        AppConfigManager settings = AppConfigManager.getInstance();
        AppReportEngine.initialize(context, new AppReportEngine.CBuilder()
                .setChannel(AppChannelUtils.getChannelName(context))
                .setProject(settings.getSlsProject())
                .setLogStoreName(settings.getSlsLogStoreName())
                .setAppCustomController(new AppCustomController() {
                    @Override
                    public String getOaid() {
                        return "oaid-1";
                    }

                    @Override
                    public String getSmId() {
                        return "sm-1";
                    }

                    @Override
                    public UserInfo getUserInfo() {
                        return UserInfo.fromJson("{\"user_id\":\"u1\"}");
                    }
                }));
        // Logs that arrived before this point, from startup or other tests, are skipped by passing
        // this index to awaitLog.
        int from = LogService.received().size();
        // onEvent's map entries become top-level fields of the log, as the status check below
        // shows.
        ReportHandler.onEvent("cheating_user_status", Collections.singletonMap("status", "1"));
        ReportHandler.onCoreEvent("app_launch", null);

        JSONObject launch = awaitLog(from, "app_launch");
        assertNotNull(launch);
        assertEquals("no_sign", launch.getString("__tag__:channel"));
        assertEquals("oaid-1", launch.getString("__tag__:oaid"));
        assertEquals("{\"user_id\":\"u1\"}", launch.getString("__tag__:user_info"));
        // Searched from the same index as launch, since nothing here fixes which of the two events
        // arrives first.
        JSONObject cheating = awaitLog(from, "cheating_user_status");
        assertNotNull(cheating);
        assertEquals("1", cheating.getString("status"));
    }
}
