package com.privetix.utils;

import com.g.is.CUtils;
import com.privetix.report.AppReportHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's OAID, asked of the MSA SDK through OAIDHelper and kept for the reports and SDKs that
 * read it. Listeners hear when an answer has come, even when it holds no OAID.
 */
public class OAIDUtils {
    private static final OAIDUtils INSTANCE = new OAIDUtils();

    public interface LoadOAIDListener {
        void onLoad();
    }

    private final OAIDHelper helper = new OAIDHelper(this::onIdsValid);
    private final List<LoadOAIDListener> waiting = new ArrayList<>();
    private volatile String oaid;
    private boolean loaded;

    public static OAIDUtils instance() {
        return INSTANCE;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Asks the SDK for the OAID; the listener is told when the answer has come if notify is set.
     */
    public void requestQAIDConf(boolean notify, LoadOAIDListener listener) {
        if (notify && listener != null) {
            synchronized (this) {
                waiting.add(listener);
            }
        }
        helper.getDeviceIds(CUtils.getApplicationContext());
    }

    /**
     * Tells the listener at once when the OAID has been answered, else asks for it and tells the
     * listener then.
     */
    public void loadOAID(LoadOAIDListener listener) {
        boolean ready;
        synchronized (this) {
            ready = loaded;
            if (!ready) {
                waiting.add(listener);
            }
        }
        if (ready) {
            listener.onLoad();
        } else {
            helper.getDeviceIds(CUtils.getApplicationContext());
        }
    }

    private void onIdsValid(String id) {
        List<LoadOAIDListener> listeners;
        synchronized (this) {
            oaid = id;
            loaded = true;
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        AppReportHandler.setOaid(id);
        for (LoadOAIDListener listener : listeners) {
            listener.onLoad();
        }
    }
}
