/*
 * All sending runs on one daemon thread, so two flushes never overlap. The pending list and the
 * config are guarded by the engine's own lock. Each onEvent schedules a flush two seconds later,
 * so events added within that window leave together, and later flushes find the list empty and
 * return. initialize stores the builder and then queues a flush that sends everything collected
 * before it. A failed send is logged and its batch is dropped.
 */
package com.g.is;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privetix.appconfig.AppConfigManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends the app's events to its log service (the SLS project and log store of the builder, under
 * the base URL of the settings) as web-tracking batches. onEvent collects events for a short
 * while and sends them together; onEventNow sends at once. Events that come before initialize
 * wait until it has run.
 */
public class AppReportEngine {
    private static final String TAG = "AppReportEngine";
    private static final long BATCH_DELAY_MS = 2000;
    private static final AppReportEngine ENGINE = new AppReportEngine();

    /**
     * A daemon thread does not keep the JVM alive at exit. A single thread runs each flush to its
     * end before the next one starts.
     */
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "app_report");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Events wait here until a flush takes them. Guarded by this: add is synchronized and flush
     * reads the list inside synchronized(this).
     */
    private final List<JSONObject> pending = new ArrayList<>();
    private CBuilder config;

    public static class CBuilder {
        private String channel;
        private boolean debug;
        private String project;
        private String logStoreName;
        private AppCustomController controller;

        public CBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public CBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public CBuilder setProject(String project) {
            this.project = project;
            return this;
        }

        public CBuilder setLogStoreName(String logStoreName) {
            this.logStoreName = logStoreName;
            return this;
        }

        public CBuilder setAppCustomController(AppCustomController controller) {
            this.controller = controller;
            return this;
        }
    }

    public static void initialize(Context context, CBuilder builder) {
        // The builder is written under the same lock that flush reads it under, so the sender
        // thread sees it.
        synchronized (ENGINE) {
            ENGINE.config = builder;
        }
        ENGINE.sender.execute(ENGINE::flush);
    }

    public static AppReportEngine getAppReportEngine() {
        return ENGINE;
    }

    public void onEvent(String eventName, Map<String, String> params) {
        add(eventName, params);
        // Example: events added at 0 ms and 500 ms give flushes at 2000 ms and 2500 ms. The first
        // sends both events and the second finds nothing.
        sender.schedule(this::flush, BATCH_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    public void onEventNow(String eventName, Map<String, String> params) {
        add(eventName, params);
        sender.execute(this::flush);
    }

    private synchronized void add(String eventName, Map<String, String> params) {
        JSONObject log = new JSONObject();
        if (params != null) {
            log.putAll(params);
        }
        // These keys are put after params, so they overwrite any param with the same name.
        log.put("event_name", eventName);
        log.put("event_time", String.valueOf(System.currentTimeMillis()));
        pending.add(log);
    }

    /** Sends what has collected, on the sender thread. */
    private void flush() {
        CBuilder builder;
        List<JSONObject> logs;
        synchronized (this) {
            // Before initialize the config is null, so events stay pending. The flush queued by
            // initialize sends them.
            if (config == null || pending.isEmpty()) {
                return;
            }
            builder = config;
            // Copying and clearing under the lock means events added during the POST go into the
            // next batch, not lost and not sent twice.
            logs = new ArrayList<>(pending);
            pending.clear();
        }
        JSONObject tags = new JSONObject();
        tags.put("channel", builder.channel);
        // Oaid, sm_id and user_info are read when the batch is sent, not when each event was
        // added.
        if (builder.controller != null) {
            tags.put("oaid", builder.controller.getOaid());
            tags.put("sm_id", builder.controller.getSmId());
            UserInfo user = builder.controller.getUserInfo();
            if (user != null) {
                tags.put("user_info", user.toJson().toJSONString());
            }
        }
        JSONObject body = new JSONObject();
        body.put("__topic__", "app_event");
        body.put("__source__", AConfig.getPackageName());
        body.put("__tags__", tags);
        body.put("__logs__", new JSONArray(new ArrayList<>(logs)));
        // Plain concatenation: base B, project p and store s give "Bsls/p/logstores/s/track", so B
        // needs its trailing slash.
        String url = AppConfigManager.getInstance().getBaseUrl() + "sls/" + builder.project + "/logstores/"
                + builder.logStoreName + "/track";
        try {
            byte[] data = body.toJSONString().getBytes(StandardCharsets.UTF_8);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("x-log-apiversion", "0.6.0");
            // The raw size is the byte length of the UTF-8 body, which can differ from its
            // character count.
            conn.setRequestProperty("x-log-bodyrawsize", String.valueOf(data.length));
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            // Reading the code waits for the server's answer. The code is only logged in debug,
            // and no status leads to a retry.
            int code = conn.getResponseCode();
            conn.disconnect();
            if (builder.debug) {
                Log.d(TAG, "sent " + logs.size() + " events: " + code);
            }
        } catch (Exception e) {
            Log.e(TAG, "report failed: " + e);
        }
    }
}
