/*
 * Stand-in for the Meiqia customer-service SDK (not served; a chat service is not rebuilt): how a conversation is routed to a scheduled group.
 */
package com.meiqia.core;

public enum MQScheduleRule {
    REDIRECT_NONE,
    REDIRECT_GROUP
}
