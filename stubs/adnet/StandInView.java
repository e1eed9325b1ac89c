/*
 * Stand-in support shared by the ad network stand-ins in stubs/ (see AdNetworks): the plain view
 * of a view ad (splash, banner, feed, interstitial), a solid block that names its network and unit.
 * The steps given run on the main looper once the view is on screen (attached to a window).
 */
package adnet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class StandInView {
    private StandInView() {
    }

    public static TextView create(Context context, String network, String unitId, Runnable... onShown) {
        TextView view = new TextView(context);
        view.setText("ad " + network + " " + unitId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x2e, 0x6b, 0x9e));
        view.setMinHeight(120);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    AdNetworks.post(onShown);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
