/*
 * Stand-in support shared by the ad network stand-ins in stubs/ (see AdNetworks): one ad of one
 * network's unit id. It loads when the unit fills, answers the unit's bid price, takes the
 * outcome of a bid, and plays its callbacks on the main looper when it is shown, once.
 */
package adnet;

import android.util.Log;

public abstract class StandInAd {
    protected final String network;
    protected final String unitId;
    private volatile boolean loaded;
    private volatile boolean shown;

    protected StandInAd(String network, String unitId) {
        this.network = network;
        this.unitId = unitId;
    }

    /** Loads the ad: loaded runs once it holds one, failed when the unit doesn't fill. */
    public void load(Runnable loaded, AdNetworks.Failure failed) {
        AdNetworks.load(network, unitId, () -> {
            this.loaded = true;
            loaded.run();
        }, failed);
    }

    /** Plays the steps of a show when the ad is loaded and not shown yet, else posts failed. */
    protected boolean show(Runnable failed, Runnable... steps) {
        if (!isReady()) {
            AdNetworks.post(failed);
            return false;
        }
        shown = true;
        AdNetworks.post(steps);
        return true;
    }

    /** True when loaded and not shown yet. */
    public boolean isReady() {
        return loaded && !shown;
    }

    /** The bid price of this ad (cpm in fen). */
    public int getECPM() {
        return AdNetworks.price(network, unitId);
    }

    /** The network is told this ad won a bid at the price. */
    public void sendWinNotification(int price) {
        Log.d("AdNetworks", network + " " + unitId + " won at " + price);
    }

    /** The network is told this ad lost a bid to the winner's price. */
    public void sendLossNotification(int price, int reason, String winner) {
        Log.d("AdNetworks", network + " " + unitId + " lost to " + winner + " at " + price + " (" + reason + ")");
    }
}
