/*
 * Holds the API base address in a lazily created shared instance and builds each endpoint URL by
 * appending a fixed path to it; the getters read baseUrl on every call, so reassigning it
 * redirects later requests.
 */
package app.config;

public class AppConfig {
    public static AppConfig instance;

    /**
     * The API server's base address: the stand-in in stubs/ on this machine.
     */
    public String baseUrl = "http://127.0.0.1:8080";

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getChannelsUrl() {
        return baseUrl + "/channels";
    }

    public String getServerUrl() {
        return baseUrl + "/server";
    }

    public String getDataUrl() {
        return baseUrl + "/data";
    }

    public String getAccountUrl() {
        return baseUrl + "/account";
    }

    public String getRefreshUrl() {
        return baseUrl + "/refresh";
    }
}
