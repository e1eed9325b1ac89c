/*
 * Reads the channel name written into the APK through the Walle channel reader, substitutes
 * "no_sign" when it is missing or empty, and then replaces two specific channel values with a
 * third. All three values are assembled at run time by concatenating entries of
 * ChannelTable.codesA and codesB, so none appears as a literal here.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import sdk.core.common.ChannelTable;

public class AppChannelUtil {
    /**
     * 获取App渠道名称,默认返回 no_sign
     */
    public static String getChannelName(Context ctx) {
        String channelNumber = WalleChannelReader.getChannel(ctx);
        if (TextUtils.isEmpty(channelNumber)) {
            channelNumber = "no_sign";
        }

        // Either of the two assembled names maps to the single assembled replacement; every other
        // channel passes through unchanged.
        if ((ChannelTable.codesA[14] + ChannelTable.codesA[15] + ChannelTable.codesA[15] + ChannelTable.codesA[14]).equals(channelNumber)||( ChannelTable.codesA[7] + ChannelTable.codesA[20] + ChannelTable.codesA[0] + ChannelTable.codesA[22] + ChannelTable.codesA[4] + ChannelTable.codesA[8]).equals(channelNumber)  ) {
            channelNumber = ChannelTable.codesA[19] + ChannelTable.codesB[1] + ChannelTable.codesA[3] +
                    ChannelTable.codesA[18] + ChannelTable.codesA[3] + ChannelTable.codesA[3] + ChannelTable.codesA[25] + ChannelTable.codesB[1] +
                    ChannelTable.codesA[10] + ChannelTable.codesA[20] + ChannelTable.codesA[0] + ChannelTable.codesA[8] + ChannelTable.codesA[18] + ChannelTable.codesA[7] + ChannelTable.codesA[14] + ChannelTable.codesA[20];
        }

        return channelNumber;
    }
}
