/*
 * Stand-in for the tongdun device-fingerprint SDK's callback (not served): told the black box once
 * FMAgent.init has made it.
 */
package cn.tongdun.android.shell.inter;

public interface FMCallback {
    void onEvent(String message);
}
