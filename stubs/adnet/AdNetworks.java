/*
 * Stand-in support shared by the ad network stand-ins in stubs/ (bytedance openadsdk, kwad, GDT,
 * baidu, sigmob, vivo, huawei, heytap, mbridge, soulgame TGSDK), which are ad services and can't be
 * had here. Holds their settings: whether a unit id fills and the bid price (cpm in fen) it answers,
 * per network code as the ad config names the sources (tt, ks, gdt, ssp, smb, vv, hw, op, mtg, ymb).
 * The file adnet/ad_networks.properties gives them; a test's own calls to setPrice/setFill override
 * them until reset(). Callbacks go to the main looper, as the real SDKs post them.
 */
package adnet;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class AdNetworks {
    /** Error code of a load for a unit id that doesn't fill (empty or set to "nofill"). */
    public static final int NO_FILL = 40004;
    private static final String NOFILL = "nofill";
    private static final Properties FILE = new Properties();
    private static final Map<String, String> SET = new ConcurrentHashMap<>();

    static {
        try (InputStream in = AdNetworks.class.getResourceAsStream("ad_networks.properties")) {
            if (in != null) {
                FILE.load(in);
            }
        } catch (Exception ignored) {
        }
    }

    /** A load's error callback. */
    public interface Failure {
        void onFailure(int code, String message);
    }

    private AdNetworks() {
    }

    /** Sets the bid price (cpm in fen) that the network's unit answers; the unit fills. */
    public static void setPrice(String network, String unitId, int price) {
        SET.put(network + "." + unitId, String.valueOf(price));
    }

    /** Sets whether the network's unit fills; a filling unit keeps its price. */
    public static void setFill(String network, String unitId, boolean fill) {
        String key = network + "." + unitId;
        SET.remove(key);
        if (!fill) {
            SET.put(key, NOFILL);
        } else if (!fills(network, unitId)) {
            SET.put(key, FILE.getProperty(network, "0"));
        }
    }

    /** Drops every setPrice/setFill, so the settings file rules again. */
    public static void reset() {
        SET.clear();
    }

    private static String value(String network, String unitId) {
        String key = network + "." + unitId;
        String set = SET.get(key);
        if (set != null) {
            return set;
        }
        return FILE.getProperty(key, FILE.getProperty(network, "0"));
    }

    /** True when the network has an ad for the unit id: it is given and not set to "nofill". */
    public static boolean fills(String network, String unitId) {
        return unitId != null && !unitId.isEmpty() && !NOFILL.equals(value(network, unitId));
    }

    /** The bid price (cpm in fen) the network answers for the unit id, 0 when it doesn't fill. */
    public static int price(String network, String unitId) {
        if (!fills(network, unitId)) {
            return 0;
        }
        try {
            return Integer.parseInt(value(network, unitId).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Posts the steps in order to the main looper; null steps are left out. */
    public static void post(Runnable... steps) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            if (step != null) {
                main.post(step);
            }
        }
    }

    /** Posts loaded when the network's unit fills, else failed with NO_FILL. */
    public static void load(String network, String unitId, Runnable loaded, Failure failed) {
        if (fills(network, unitId)) {
            post(loaded);
        } else {
            post(() -> failed.onFailure(NO_FILL, "no fill: " + network + " unit '" + unitId + "'"));
        }
    }
}
