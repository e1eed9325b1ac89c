/*
 * Stand-in for the Meiqia customer-service SDK (not served; a chat service is not rebuilt): holds the image loader of the conversation screen.
 */
package com.meiqia.meiqiasdk.imageloader;

public final class MQImage {
    private static MQGlideImageLoader4 imageLoader;

    private MQImage() {
    }

    public static void setImageLoader(MQGlideImageLoader4 loader) {
        imageLoader = loader;
    }
}
