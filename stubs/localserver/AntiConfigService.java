/*
 * Replacement for the anti SDK's config service ("adConfig"), which can't be had here (path prefix
 * /anti/). POST /anti/config?sign_type=3 with {"data": <device status, encrypted by the app's
 * AntiEncrypt library>} reads the status with AesUtils.decryptBase64Aes and the secret of
 * anti_config.properties, and answers the flags and extra values of that file as one JSON object.
 * A test may change an answered value (set) or make the service fail with a status (failWith).
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import c.l.o.AesUtils;

public final class AntiConfigService implements HttpHandler {
    static final String PREFIX = "/anti/";
    private static final Map<String, String> CHANGED = new ConcurrentHashMap<>();
    private static volatile int failStatus;
    private static volatile String lastDeviceStatus;
    private final Properties settings = new Properties();

    AntiConfigService() {
        try (InputStream in = AntiConfigService.class.getResourceAsStream("anti_config.properties")) {
            settings.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("anti_config.properties is missing", e);
        }
    }

    /** Answers value for key (a flag or extra value) instead of the settings file's, until reset. */
    public static void set(String key, String value) {
        CHANGED.put(key, value);
    }

    /** Makes every request fail with the HTTP status (0: answer again), until reset. */
    public static void failWith(int status) {
        failStatus = status;
    }

    public static void reset() {
        CHANGED.clear();
        failStatus = 0;
    }

    /** The device status of the last request read, in plain text. */
    public static String lastDeviceStatus() {
        return lastDeviceStatus;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String query = exchange.getRequestURI().getRawQuery();
            if (!"POST".equals(exchange.getRequestMethod())
                    || !exchange.getRequestURI().getPath().equals(PREFIX + "config")) {
                LocalServices.answer(exchange, 404, "{\"msg\":\"no such path\"}");
            } else if (failStatus != 0) {
                LocalServices.answer(exchange, failStatus, "{\"msg\":\"failing as asked\"}");
            } else if (query == null || !("&" + query + "&").contains("&sign_type=3&")) {
                LocalServices.answer(exchange, 400, "{\"msg\":\"unknown sign_type\"}");
            } else {
                String status = readStatus(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (status == null) {
                    LocalServices.answer(exchange, 400, "{\"msg\":\"data is not readable\"}");
                } else {
                    lastDeviceStatus = status;
                    LocalServices.answer(exchange, 200, flags().toJSONString());
                }
            }
        }
    }

    /** The decrypted device status: "" or a JSON object; null when it is neither. */
    private String readStatus(String body) {
        try {
            String status = AesUtils.decryptBase64Aes(JSON.parseObject(body).getString("data"), settings.getProperty("secret_key"));
            return status != null && (status.isEmpty() || JSON.parse(status) instanceof JSONObject) ? status : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JSONObject flags() {
        JSONObject answer = new JSONObject(true);
        for (String key : settings.stringPropertyNames()) {
            if (!key.equals("secret_key")) {
                String value = CHANGED.getOrDefault(key, settings.getProperty(key));
                answer.put(key, value.matches("true|false") ? Boolean.valueOf(value)
                        : value.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(value) : value);
            }
        }
        return answer;
    }
}
