/*
 * Stand-in for the com.valdanor ad SDK's ad service, which can't be had here (path prefix
 * /valdanor/). GET /valdanor/ad?type=splash|reward|feeds&id=<advert id> answers ads made for that
 * id: one for a splash or reward video, one per feed template for feeds; an empty id gets nothing
 * (204). GET /valdanor/event (show, click, win) is taken with an empty answer.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class ValdanorAdService implements HttpHandler {
    static final String PREFIX = "/valdanor/";
    /** The feed templates the SDK draws; "1.0" stands for any other, drawn by its generic view. */
    private static final String[] FEED_TEMPLATES = {"2.9.1", "2.9.2", "3.9.1", "1.0"};

    private final AtomicInteger served = new AtomicInteger();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            Map<String, String> query = LocalServices.query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            String id = query.getOrDefault("id", "");
            if (!path.equals(PREFIX + "ad") || id.isEmpty()) {
                exchange.sendResponseHeaders(204, -1);
                return;
            }
            String type = query.getOrDefault("type", "");
            JSONArray ads = new JSONArray();
            if (type.equals("feeds")) {
                for (String template : FEED_TEMPLATES) {
                    ads.put(ad(id, type, template));
                }
            } else {
                ads.put(ad(id, type, ""));
            }
            LocalServices.answer(exchange, 200, new JSONObject().put("ads", ads).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject ad(String id, String type, String template) throws JSONException {
        String adId = id + "-" + served.incrementAndGet();
        return new JSONObject()
                .put("ad_id", adId)
                .put("title", "Valdanor " + type + " ad " + adId)
                .put("desc", "Ad served for advert " + id)
                .put("template_id", template)
                .put("price", 100 + Math.floorMod(id.hashCode(), 900))
                .put("duration", type.equals("reward") ? 15 : 5)
                .put("deep_link", "valdanor://ad/" + adId);
    }
}
