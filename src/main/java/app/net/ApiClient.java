package app.net;

import android.content.Context;

import app.config.AppConfig;

public class ApiClient {
    public Context context;

    public ApiClient(Context context) {
        this.context = context;
    }


    public String postToUrl(String full_url) {
        String params = ParamBuilder.buildBaseParams(this.context);
        try {
            return HttpUtil.post(full_url, params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String postToHost(String server_id) {
        String params = ParamBuilder.buildParamsWithServerId(this.context, server_id);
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

    public String postAccount(String host, int port, String id, int statusCode, String msg) {
        String params = ParamBuilder.buildAccountParams(this.context, host, port, id, statusCode, msg);
        try {
            return HttpUtil.post(AppConfig.getInstance().getAccountUrl(), params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
