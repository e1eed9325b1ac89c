/*
 * Stand-in for the tongdun device-fingerprint SDK's options (not served), made by FMAgent.Builder.
 */
package cn.tongdun.android.shell;

import cn.tongdun.android.shell.inter.FMCallback;

public class TDOption {
    boolean production;
    String appName;
    FMCallback callback;
}
