/*
 * Returns the channel name from the Walle channel reader, or "no_sign" when none is present;
 * unlike AppChannelUtil it applies no remapping, and it is the variant AesUtils uses for
 * signatures.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class AppChannelUtils {

    /**
     * 获取App渠道名称,默认返回 no_sign
     */
    public static String getChannelName(Context ctx) {
        String channelNumber = WalleChannelReader.getChannel(ctx);
        if (TextUtils.isEmpty(channelNumber)) {
            channelNumber = "no_sign";
        }
        return channelNumber;
    }

}
