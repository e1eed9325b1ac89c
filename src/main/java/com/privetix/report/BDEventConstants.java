/*
 * Holds event-name strings for AppReportHandler.onEvent and onEventNow. The string value, not the
 * constant name, is what the sinks receive, so changing a value changes the reported event name.
 * DialogHelper reports U_CLOSE_APP from this table.
 */
package com.privetix.report;

public class BDEventConstants {
    /**
     * Device, page and launch events carry the b_ prefix in both name and value.
     */
    public static final String B_DEVICE_INFO_REPORT = "b_device_info_report";
    public static final String B_ENTRY_PAGE = "b_entry_page";
    public static final String B_LEAVE_PAGE = "b_leave_page";
    public static final String B_LAUNCH_APP = "b_launch_app";

    public static final String U_GET_OAID_NEW = "u_get_oaid_new";
    /**
     * These two values lack the u_ prefix that their constant names carry, unlike U_GET_OAID_NEW
     * above.
     */
    public static final String U_GET_CONFIG_SUCCESS = "get_config_success";
    public static final String U_GET_CONFIG_ERROR = "get_config_error";

    public static final String U_GET_SLOT_ID_RIGHT = "u_get_slot_id_right";
    public static final String U_GET_SLOT_ID_ERROR = "u_get_slot_id_error";
    /**
     * Values here are the constant names in lower case.
     */
    public static final String USE_MQ_ON_CREATE = "use_mq_on_create";
    public static final String USE_MQ_ON_DESTROY = "use_mq_on_destroy";
    public static final String USE_MQ_TIME = "use_mq_time";

    /**
     * The value is wx_login_on_req, which does not match the constant name word for word.
     */
    public static final String WX_LOGIN_REQ = "wx_login_on_req";
    public static final String WX_LOGIN_PAGE = "wx_login_page";
    public static final String LOGIN_DIALOG_WX_CLICK = "login_dialog_wx_click";
    public static final String ACT_PAGE = "act_page";
    public static final String WX_LOGIN_STATUS = "wx_login_status";
    public static final String B_DENIED_PERMISSION = "b_denied_permission";
    public static final String B_DENIED_NEVERASKAGAIN = "b_denied_neveraskagain";

    public static final String B_AD_SPLASH = "b_ad_splash";
    /**
     * B_AD_SPLASHLOAD sends b_ad_splash_load, which has an underscore the name lacks.
     */
    public static final String B_AD_SPLASHLOAD = "b_ad_splash_load";
    public static final String B_AD_SPLASH_SKIP = "b_ad_splash_skip";
    public static final String B_AD_SPLASH_REMOVE = "b_ad_splash_remove";
    public static final String B_AD_SPLASH_ERROR = "b_ad_splash_error";
    public static final String U_SENSOR_EVENT = "u_sensor_event";

    public static final String U_ON_TOUCH = "u_on_touch";
    public static final String U_CLICK_ANTIAN_LOGIN = "u_click_antian_login";
    public static final String B_AD_FEED_REMOVE = "b_ad_feed_remove";

    public static final String B_AD_FEED = "b_ad_feed";
    public static final String B_AD_FEED_LOAD = "b_ad_feed_load";
    public static final String B_AD_FEED_ERROR = "b_ad_feed_error";
    public static final String B_AD_BANNER = "b_ad_banner";
    public static final String B_AD_BANNER_LOAD = "b_ad_banner_load";
    public static final String B_AD_BANNER_ERROR = "b_ad_banner_error";
    /**
     * B_AD_BANNER_ERROR_REMOVE sends b_ad_banner_remove, with no error in the value, and stays
     * distinct from B_AD_BANNER_ERROR.
     */
    public static final String B_AD_BANNER_ERROR_REMOVE = "b_ad_banner_remove";

    public static final String B_JS_SHOW_INSERT_AD = "b_js_show_insert_ad";
    /**
     * B_SHOW_INSERT_AD and B_JS_SHOW_INSERT_AD have different values, so they are reported as
     * separate events.
     */
    public static final String B_SHOW_INSERT_AD = "b_show_insert_ad";
    public static final String B_SHOW_INSERT_AD_CLOSE = "b_show_insert_ad_close";
    public static final String B_SHOW_INSERT_AD_ONRENDERSUCCESS = "b_show_insert_ad_onrendersuccess";
    public static final String B_SHOW_INSERT_AD_CLICK = "b_show_insert_ad_click";
    public static final String B_REWARD_AD_ERROR = "b_reward_ad_error";

    public static final String B_JS_SHOW_REWARD_VIDEOAD = "b_js_show_reward_videoad";
    /**
     * B_SHOW_REWARD_AD here and B_SHOW_REWARD_VIDEOAD below are separate names with different
     * values.
     */
    public static final String B_SHOW_REWARD_AD = "b_show_reward_ad";
    public static final String B_REWARD_VIDEOAD_ONSHOW = "b_reward_videoad_onshow";
    public static final String B_REWARD_VIDEOAD_ONREWARD = "b_reward_videoad_onreward";
    public static final String B_REWARD_VIDEOAD_CLOSE = "b_reward_videoad_close";

    public static final String U_SHOW_REGISTER_DIALOG = "u_show_register_dialog";
    /**
     * U_CLOSE_APP is the event reported when the anti-addiction dialog logs the user out.
     */
    public static final String U_START_APP = "u_start_app";
    public static final String U_CLOSE_APP = "u_close_app";

    public static final String B_SHOW_REWARD_VIDEOAD = "b_show_reward_videoad";
    public static final String B_LOOK_VIDEO_ONLOAD = "b_look_video_onload";
    public static final String B_LOOK_VIDEO_ONADSHOW = "b_look_video_onadshow";
    public static final String B_LOOK_VIDEO_ONADVIDEOERROR = "b_look_video_onadvideoerror";
    public static final String B_LOOK_VIDEO_ONADCLOSE = "b_look_video_onadclose";
    public static final String B_LOOK_VIDEO_ONADERROR = "b_look_video_onaderror";

    /**
     * Values ending in 1 are separate events from the unsuffixed look-video names above.
     */
    public static final String B_LOOK_VIDEO_ONADSHOW1 = "b_look_video_onadshow1";
    public static final String B_LOOK_VIDEO_ONADVIDEOERROR1 = "b_look_video_onadvideoerror1";
    public static final String B_LOOK_VIDEO_ONADCLOSE1 = "b_look_video_onadclose1";
    public static final String U_GET_SM_ID = "u_get_sm_id";
}
