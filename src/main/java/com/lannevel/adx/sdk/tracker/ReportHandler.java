package com.lannevel.adx.sdk.tracker;

import com.g.is.AppReportEngine;

import java.util.Map;

/**
 * The ad SDK's event reports. They go through the app's report engine, so they reach the same log
 * service: plain events in its next batch, core events (launch, page leave) at once.
 */
public class ReportHandler {

    public static void onEvent(String eventName, Map<String, String> params) {
        AppReportEngine.getAppReportEngine().onEvent(eventName, params);
    }

    public static void onCoreEvent(String eventName, Map<String, String> params) {
        AppReportEngine.getAppReportEngine().onEventNow(eventName, params);
    }
}
