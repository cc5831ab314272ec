package net.cloud.client;

/**
 * Where the game server is and which app asks. The system property named by {@link #LOCAL_SERVER}
 * (e.g. -Daliyat.server=http://127.0.0.1:8080) points the client at a server on this machine
 * instead of host, port and scheme.
 */
public final class ServerConfig {
    public static final String LOCAL_SERVER = "aliyat.server";

    public String host;
    public String appId;
    public boolean secure;
    public int port;

    String url(String path) {
        String base = System.getProperty(LOCAL_SERVER);
        if (base == null)
            base = (secure ? "https://" : "http://") + host + ":" + port;
        return base + "/" + path;
    }
}
