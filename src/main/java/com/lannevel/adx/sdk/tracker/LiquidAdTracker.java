package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the ADX ad service what happened to one of its ads (fill, show, click, skip, time over,
 * impression), each as a GET of "liquid/track" under the SDK's base URL, sent in the background.
 */
public class LiquidAdTracker {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public static void fill(AdItem.Bid bid) {
        track("fill", bid);
    }

    public static void show(AdItem.Bid bid) {
        track("show", bid);
    }

    public static void click(AdItem.Bid bid) {
        track("click", bid);
    }

    public static void skip(AdItem.Bid bid) {
        track("skip", bid);
    }

    public static void timeover(AdItem.Bid bid) {
        track("timeover", bid);
    }

    private static void track(String event, AdItem.Bid bid) {
        if (bid == null) {
            return;
        }
        send(event, "sid", String.valueOf(bid.getSlotId()), "uuid", bid.getUuid(), "cpm", bid.getCpm());
    }

    /** Sends one event with its parameters given as name, value, name, value... */
    public static void send(final String event, String... params) {
        HttpUrl base = HttpUrl.parse(AdTool.getAdTool().getBaseUrl());
        if (base == null) {
            return;
        }
        HttpUrl.Builder builder = base.newBuilder().addPathSegments("liquid/track").addQueryParameter("ev", event);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.addQueryParameter(params[i], params[i + 1]);
        }
        final HttpUrl url = builder.build();
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = AdTool.getAdTool().getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    BLogger.d("ADX_LOG", "track " + event + " -> " + response.code());
                } catch (Exception e) {
                    BLogger.d("ADX_LOG", "track " + event + " failed: " + e.getMessage());
                }
            }
        });
    }
}
