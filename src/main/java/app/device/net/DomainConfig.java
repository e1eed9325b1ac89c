package app.device.net;

/**
 * The config service's base URL, set by HXAntiTool.initialize before the first request; ApiClient
 * builds its services on it.
 */
public class DomainConfig {
    public static String baseUrl;
}
