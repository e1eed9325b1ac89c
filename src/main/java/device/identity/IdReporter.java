package device.identity;

import c.l.o.HXAntiTool;

/**
 * The device-id state of the anti SDK: the app id and licence given to the security SDK, the
 * device id once the analytics SDK has one (cachedDeviceId), and the one callback waiting for it.
 */
public class IdReporter {
    public static String appId;
    public static String license;
    public static volatile String cachedDeviceId;
    public static volatile HXAntiTool.HSCallBack callback;
}
