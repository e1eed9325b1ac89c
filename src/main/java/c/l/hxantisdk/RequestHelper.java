/*
 * Holds a process-wide configuration object of feature flags and a dialog delay, along with a
 * callback contract that reports either the parsed config and its raw response text or an error
 * code and message.
 */
package c.l.hxantisdk;

import java.io.Serializable;

public class RequestHelper {

    /** 配置信息 */
    public static ConfigEntity sharedConfig;
    public static RequestHelper instance;

    /** 配置请求回调 */
    public interface ConfigCallback {
        void onSuccess(ConfigEntity config, String response);
        void onError(int code, String msg);
    }


    /** 配置实体 */
    public static class ConfigEntity implements Serializable {
        /**
         * Three flags start true and five start false, and per_dialog_delay starts at zero until
         * something overwrites these public fields.
         */
        public boolean sm_flag = true;
        public boolean td_flag = true;
        public boolean hs_flag = true;
        public boolean location_flag = true;
        public boolean ck_flag = false;
        public boolean tly_flag = false;
        public boolean ysdk_flag = false;
        public boolean dir_flag = false;
        public long per_dialog_delay;
    }
}
