/* Stand-in for the bytedance openadsdk ad network (an ad service): its constants that the app reads. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    /** Interaction type of an ad that downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
