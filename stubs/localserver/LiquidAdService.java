/*
 * Replacement for the ad mediation SDK's ad service (config and ADX ads), which can't be had here
 * (path prefix /liquid/). GET /liquid/config answers the ad config kept in liquid_ad_config.json,
 * or the file that the system property ad_config names (the start's -Dad_config, README);
 * GET /liquid/adx?type=&sid=&unit=&count= answers that many ADX bids for the unit, priced and
 * timed by liquid_adx.properties (an empty or "nofill" unit gets no bid; a test's own setDelay call
 * overrides a unit's wait); GET /liquid/ad.png is the ads' image; GET /liquid/track takes the SDK's
 * ad events.
 */
package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LiquidAdService implements HttpHandler {
    static final String PREFIX = "/liquid/";
    private static final Map<String, Long> DELAYS = new ConcurrentHashMap<>();
    private final Properties adx = new Properties();
    private final AtomicInteger served = new AtomicInteger();

    LiquidAdService() {
        try (InputStream in = LiquidAdService.class.getResourceAsStream("liquid_adx.properties")) {
            adx.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("liquid_adx.properties is missing", e);
        }
    }

    /** Makes the unit's answers wait the given ms, until clearDelays. */
    public static void setDelay(String unit, long ms) {
        DELAYS.put(unit, ms);
    }

    public static void clearDelays() {
        DELAYS.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> query = LocalServices.query(exchange.getRequestURI().getRawQuery());
            switch (path) {
                case "config":
                    String file = System.getProperty("ad_config", "");
                    LocalServices.answer(exchange, 200, "application/json", file.isEmpty() ? resource("liquid_ad_config.json")
                            : Files.readAllBytes(Paths.get(file)));
                    break;
                case "ad.png":
                    LocalServices.answer(exchange, 200, "image/png", resource("liquid_ad.png"));
                    break;
                case "track":
                    exchange.sendResponseHeaders(204, -1);
                    break;
                case "adx":
                    adx(exchange, query);
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    private void adx(HttpExchange exchange, Map<String, String> query) throws IOException {
        String unit = query.getOrDefault("unit", "");
        String cpm = adx.getProperty(unit, adx.getProperty("default", "0"));
        JSONArray bids = new JSONArray();
        if (!unit.isEmpty() && !"nofill".equals(cpm)) {
            try {
                Long delay = DELAYS.get(unit);
                Thread.sleep(delay != null ? delay : Long.parseLong(adx.getProperty(unit + ".delay", "0")));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX;
            int count = Math.max(1, Integer.parseInt(query.getOrDefault("count", "1")));
            for (int i = 0; i < count; i++) {
                String id = unit + "-" + served.incrementAndGet();
                JSONObject img = new JSONObject().fluentPut("url", host + "ad.png");
                bids.add(new JSONObject().fluentPut("id", id).fluentPut("uuid", id)
                        .fluentPut("slotId", Long.parseLong(query.getOrDefault("sid", "0")))
                        .fluentPut("cpm", cpm).fluentPut("action", 1).fluentPut("url", host + "landing?ad=" + id)
                        .fluentPut("slotWaitTime", 3000).fluentPut("duration", 3000)
                        .fluentPut("admnative", new JSONObject().fluentPut("assets",
                                new JSONArray().fluentAdd(new JSONObject().fluentPut("img", img)))));
            }
        }
        LocalServices.answer(exchange, 200, new JSONObject().fluentPut("bid", bids).toJSONString());
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = LiquidAdService.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }
}
