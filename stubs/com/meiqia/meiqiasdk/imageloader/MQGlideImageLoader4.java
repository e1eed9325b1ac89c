/*
 * Stand-in for the Meiqia customer-service SDK (not served; a chat service is not rebuilt): the image loader the conversation screen would load pictures with (Glide 4).
 */
package com.meiqia.meiqiasdk.imageloader;

public class MQGlideImageLoader4 {
}
