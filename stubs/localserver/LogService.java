/*
 * Replacement for the app's log service (an SLS project's log store, web tracking), which can't
 * be had here. POST /sls/<project>/logstores/<store>/track takes a batch {"__tags__":{...},
 * "__logs__":[...]} for the project and store of the app's settings and keeps each log, with the
 * batch's tags as "__tag__:<name>" fields; GET /sls/<project>/logstores/<store> lists what arrived.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privetix.appconfig.AppConfigManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LogService implements HttpHandler {
    private static final List<JSONObject> LOGS = new ArrayList<>();

    /** The logs that have arrived, oldest first. */
    public static synchronized List<JSONObject> received() {
        return new ArrayList<>(LOGS);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        AppConfigManager settings = AppConfigManager.getInstance();
        String store = "/sls/" + settings.getSlsProject() + "/logstores/" + settings.getSlsLogStoreName();
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && path.equals(store)) {
            LocalServices.answer(exchange, 200, JSON.toJSONString(received()));
        } else if (!"POST".equals(method) || !path.equals(store + "/track")) {
            LocalServices.answer(exchange, 404, "{\"errorCode\":\"LogStoreNotExist\"}");
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                keep(JSON.parseObject(body));
                LocalServices.answer(exchange, 200, "");
            } catch (RuntimeException e) {
                LocalServices.answer(exchange, 400, "{\"errorCode\":\"PostBodyInvalid\"}");
            }
        }
    }

    private static void keep(JSONObject batch) {
        JSONArray logs = batch.getJSONArray("__logs__");
        JSONObject tags = batch.getJSONObject("__tags__");
        List<JSONObject> kept = new ArrayList<>();
        for (int i = 0; i < logs.size(); i++) {
            JSONObject log = new JSONObject(true);
            log.putAll(logs.getJSONObject(i));
            if (tags != null) {
                for (Map.Entry<String, Object> tag : tags.entrySet()) {
                    log.put("__tag__:" + tag.getKey(), tag.getValue());
                }
            }
            kept.add(log);
        }
        synchronized (LogService.class) {
            LOGS.addAll(kept);
        }
    }
}
