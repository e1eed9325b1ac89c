/* Stand-in for the soulgame TGSDK (Yomob) ad network (an ad service): the result of its initialize. */
package com.soulgame.sgsdk.tgsdklib;

import java.util.Map;

public interface TGSDKServiceResultCallBack {
    void onSuccess(Object result, Map<String, String> info);

    void onFailure(Object result, String message);
}
