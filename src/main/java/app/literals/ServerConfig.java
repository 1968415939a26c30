package app.literals;

/**
 * Where the app's own server is. The address is a setting: the system property {@value #PROPERTY}
 * (e.g. {@code http://127.0.0.1:18080}), else {@value #DEFAULT_URL} on this machine. A host that the
 * start-up probe found answering ({@link #setActiveHost}) takes over from the setting; the first host
 * found reachable by the fail-over check ({@link #setFallbackHost}) serves the data and list requests
 * when no active host is known.
 */
public final class ServerConfig {

    public static final String PROPERTY = "app.server.url";

    public static final String DEFAULT_URL = "http://127.0.0.1:18080";

    private static volatile String activeHost;

    private static volatile String fallbackHost;

    private ServerConfig() {
    }

    private static String configured() {
        String url = System.getProperty(PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String clean(String host) {
        if (host == null || host.trim().isEmpty()) {
            return null;
        }
        String h = host.trim();
        return h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
    }

    public static void setActiveHost(String host) {
        activeHost = clean(host);
    }

    public static void setFallbackHost(String host) {
        fallbackHost = clean(host);
    }

    /** Base address of the server, without a trailing slash. */
    public static String getBaseUrl() {
        String host = activeHost;
        return host != null ? host : configured();
    }

    public static String getServerUrl() {
        return getBaseUrl();
    }

    public static String getApiUrl() {
        return getBaseUrl();
    }

    public static String getConfigUrl() {
        return getBaseUrl();
    }

    /** Data downloads (city lists and the like): the active host, else the fail-over host, else the setting. */
    public static String getDataUrl() {
        String host = activeHost;
        if (host == null) {
            host = fallbackHost;
        }
        return host != null ? host : configured();
    }

    public static String getListUrl() {
        return getDataUrl();
    }
}
