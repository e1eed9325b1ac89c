/*
 * Stand-in for YSDK's anti-addiction listener (Tencent's sign-in service can't be had here).
 */
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    /** A notice at sign-in. */
    void onLoginLimitNotify(AntiAddictRet ret);
}
