package com.privetix.utils;

import android.os.Process;

import device.probe.PriorityThread;

/**
 * Makes the named worker threads of the app. Their work runs at background priority, so it does
 * not compete with the UI thread.
 */
public class ThreadPriorityFactory {

    public static Thread newThread(String name, final Runnable runnable) {
        return new PriorityThread(runnable, name, Process.THREAD_PRIORITY_BACKGROUND);
    }
}
