/*
 * Sends the app's requests. Each method builds a JSON body with ParamBuilder for the stored
 * context, posts it with HttpUtil to a URL from AppConfig or from the caller, and returns the
 * response text.
 */
package app.net;

import android.content.Context;

import app.config.AppConfig;

public class ApiClient {
    public Context context;

    public ApiClient(Context context) {
        this.context = context;
    }


    public String postToUrl(String url) {
        String params = ParamBuilder.buildBaseParams(this.context);
        try {
            // An exception gives an empty string, so callers must treat an empty result as a
            // failed request.
            return HttpUtil.post(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String postToHost(String serverId) {
        String params = ParamBuilder.buildParamsWithServerId(this.context, serverId);
        try {
            return HttpUtil.post(AppConfig.getInstance().getServerUrl(), params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String postData(String data) {
        String params = ParamBuilder.buildDataParams(this.context, data);
        try {
            return HttpUtil.post(AppConfig.getInstance().getDataUrl(), params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String postAccount(String accountId, int from, String host, int port, String packageName) {
        // The arguments are forwarded in order, and ParamBuilder decides which JSON key each one
        // lands under.
        String params = ParamBuilder.buildAccountParams(this.context, accountId, from, host, port, packageName);
        try {
            return HttpUtil.post(AppConfig.getInstance().getAccountUrl(), params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
