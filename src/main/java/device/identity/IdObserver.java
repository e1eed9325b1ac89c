package device.identity;

import android.text.TextUtils;

import com.bytedance.applog.DataObserver;

import c.l.o.HXAntiTool;

/**
 * Told by the analytics SDK when its device id is known or changes: caches it in IdReporter and
 * answers the callback that waited for it (once).
 */
public class IdObserver implements DataObserver {
    @Override
    public void onIdLoaded(String did, String iid) {
        if (TextUtils.isEmpty(did)) {
            return;
        }
        IdReporter.cachedDeviceId = did;
        HXAntiTool.HSCallBack waiting = IdReporter.callback;
        IdReporter.callback = null;
        if (waiting != null) {
            waiting.onHSCallBack(did);
        }
    }
}
