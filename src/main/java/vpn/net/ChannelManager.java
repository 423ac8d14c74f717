/*
 * Holds the in-memory server list and runs the network calls that fill it. fetchChannels posts to
 * the channels URL on a background thread, decrypts the reply with DesCrypto and parses each data
 * entry into a ServerInfo that addChannel appends. It then has NetworkHelper ping every server;
 * each ping sends message 1 to uiHandler to refresh ListActivity's adapter, and the results finish
 * in sendDelay. refreshChannels, fetchSsUrl and reportStat use the same pattern of two attempts on
 * a fresh thread. The channels list is shared across threads without locking, and several methods
 * need MainActivity.instance to be set.
 */
package vpn.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.shacodsocksdemo.log.Logger;

import analytics.FlurryHelper;
import app.config.AppConfig;
import app.net.ApiClient;
import app.model.ServerInfo;
import app.util.JsonReader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ui.ListActivity;
import org.ui.MainActivity;

public class ChannelManager {
    public static ChannelManager instance;
    /**
     * Stays null until the first addChannel. fetchChannels only appends, so a second fetch adds
     * its entries after the existing ones.
     */
    public ArrayList<ServerInfo> channels;

    /**
     * Created on the main looper, so notifyDataSetChanged runs on the UI thread even though
     * pingAll posts from a worker thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // The adapter is a static field on ListActivity and may be null when that
                    // screen is not built; the refresh is then skipped.
                    if (ListActivity.adapter != null) {
                        ListActivity.adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Stores the decrypted reply under "data_json". commit writes synchronously; its only caller
     * here is the refreshChannels worker thread. MainActivity.instance must be non-null.
     */
    public final void saveChannelData(final String data) {
        //保存联网数据
        SharedPreferences sharedPreferences = MainActivity.instance.getSharedPreferences("choose_channerl_data_def",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("data_json", data);
        editor.commit();
    }

    public ArrayList<ServerInfo> getValidChannels() {
        // Returns null rather than an empty list, so callers must check for null.
        if (channels == null || channels.size() <= 0)
            return null;
        return channels;
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * delay is the JSON array text that pingAll builds. The post is tried at most twice and stops
     * early only when the reply equals {"status":1} exactly, character for character.
     */
    public void sendDelay(final String delay) {
        Logger.i("sendDelay" + delay);
        try {
            // The try only covers creating and starting the thread; exceptions thrown inside run
            // are not caught here.
            Thread th = new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < 2; i++) {
                        String result = new ApiClient(MainActivity.instance).postData(delay);
                        if ("{\"status\":1}".equals(result)) {
                            break;
                        }
                    }
                }
            };
            th.start();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    public void fetchChannels(final Context context) {
        try {
            Thread th = new Thread() {
                @Override
                public void run() {

                    String result = "";
                    // At most two attempts, and only an empty-string reply causes the retry. A
                    // null reply ends the loop at once, because "".equals(null) is false, and then
                    // falls to the data_error branch.
                    for (int i = 0; i < 2; i++) {
                        result = new ApiClient(context).postToUrl(AppConfig.getInstance().getChannelsUrl());
                        if (!"".equals(result)) {
                            break;
                        }
                    }
                    if (result != null && !"".equals(result)) {
                        try {
                            // decryptString returns "" on any decryption failure, and the next
                            // check treats that as no data.
                            String results = DesCrypto.decryptString(result);
                            if (!"".equals(results)) {
                                JSONObject jsonObject = new JSONObject(results);
                                int status = JsonReader.getInt(jsonObject, "status", 0);
                                // A missing status defaults to 0 through JsonReader.getInt and is
                                // rejected like any other non-1 value. Returning here skips both
                                // analytics events.
                                if (status != 1) {
                                    return;
                                }
                                Logger.i("联网数据<----->1" + results);
                                JSONArray array = jsonObject.optJSONArray("data");

                                // An absent or empty data array also returns without logging
                                // data_suc.
                                if (array == null || array.length() <= 0) {
                                    return;
                                }

                                for (int i = 0; i < array.length(); i++) {
                                    ServerInfo server = new ServerInfo();
                                    JSONObject obj = array.getJSONObject(i);
                                    Logger.e("parse data:" + obj.toString());
                                    // If getJSONObject throws partway through the loop, the
                                    // entries before it stay added.
                                    server.fromJson(obj);
                                    addChannel(server);
                                }
                                // Pings the whole accumulated list, including entries from earlier
                                // fetches.
                                if (channels != null && channels.size() > 0)
                                    NetworkHelper.getInstance().pingAll(channels, uiHandler);
                            }
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                        // This sits after the try block, so a reply that decrypts to "" or throws
                        // while parsing is still logged as data_suc.
                        FlurryHelper.logEvent("data_suc", new HashMap<String, String>());
                    } else {
                        FlurryHelper.logEvent("data_error", new HashMap<String, String>());
                    }
                }
            };
            th.start();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Forwards its arguments to ApiClient.postAccount. As in sendDelay, the second attempt is
     * skipped only on an exact {"status":1} reply.
     */
    public void reportStat(final String accountId, final String host, final int port, final int from, final String packageName) {
        try {
            Thread th = new Thread() {
                @Override
                public void run() {

                    String result = "";
                    for (int i = 0; i < 2; i++) {
                        result = new ApiClient(MainActivity.instance).postAccount(accountId, from, host, port, packageName);
                        if ("{\"status\":1}".equals(result)) {
                            break;
                        }
                    }
                }
            };
            th.start();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * data is matched as a substring, not parsed. If the decrypted refresh reply contains data
     * anywhere, nothing is saved; otherwise the whole reply replaces the stored copy. A null data
     * makes contains throw, and the catch below logs it.
     */
    public void refreshChannels(final Context context, final String data) {
        try {
            Thread th = new Thread() {
                @Override
                public void run() {

                    String result = "";
                    for (int i = 0; i < 2; i++) {
                        result = new ApiClient(context).postToUrl(AppConfig.getInstance().getRefreshUrl());
                        if (!"".equals(result)) {
                            break;
                        }
                    }
                    if (result != null && !"".equals(result)) {
                        try {
                            String results = DesCrypto.decryptString(result);
                            if (!"".equals(results)) {
                                if (results.contains(data)) {
                                    Logger.i("联网数据相同" + results);
                                } else {
                                    Logger.i("联网数据不相同" + results);
                                    saveChannelData(results);
                                }

                            }
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                    }
                }
            };
            th.start();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Runs synchronously on the caller's thread. Every data entry writes into the same ServerInfo,
     * so later entries overwrite earlier fields, while a field set only by an earlier entry
     * survives. For example, {id:1,name:"A"} then {id:2} yields id 2 and name "A". It returns null
     * for a non-1 status or empty data, and the partly filled server if parsing throws.
     */
    public ServerInfo parseChannel(String json) {
        ServerInfo server = new ServerInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = JsonReader.getInt(jsonObject, "status", 0);
            if (status != 1) {
                return null;
            }
            Logger.i("联网数据<----->1" + json);
            JSONArray array = jsonObject.optJSONArray("data");
            if (array == null || array.length() <= 0) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (obj.has("id")) {
                    server.setId(obj.getInt("id"));
                }
                if (obj.has("name")) {
                    server.setName(obj.getString("name"));
                }
                if (obj.has("host")) {
                    server.setHost(obj.getString("host"));
                }
                if (obj.has("country")) {
                    // Maps the country string to a drawable resource id by name; an unknown name
                    // gives 0.
                    server.setCountryIcon(NetworkHelper.getInstance().getResourceId(NetworkHelper.appContext, obj.getString("country"), "drawable"));
                }
                if (obj.has("is_vip")) {
                    server.setVip(obj.getInt("is_vip"));
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return server;
    }

    public void fetchSsUrl(final Context context, final String accountId, final Handler handler) {
        try {
            Thread th = new Thread() {
                @Override
                public void run() {

                    String result = "";
                    for (int i = 0; i < 2; i++) {
                        result = new ApiClient(context).postToHost(accountId);
                        if (!"".equals(result)) {
                            break;
                        }
                    }
                    if (result != null && !"".equals(result)) {
                        try {
                            String results = DesCrypto.decryptString(result);
                            if (!"".equals(results)) {
                                JSONObject jsonObject = new JSONObject(results);
                                int status = JsonReader.getInt(jsonObject, "status", 0);
                                if (status != 1) {
                                    return;
                                }
                                Logger.i("联网数据<----->1" + results);
                                if (jsonObject.has("data")) {
                                    JSONObject obj = jsonObject.getJSONObject("data");
                                    // getString throws if any of these five keys is missing. The
                                    // catch below logs that, and no message is sent.
                                    String host = obj.getString("host");
                                    String method = obj.getString("method");
                                    String port = obj.getString("port");
                                    String password = obj.getString("password");
                                    String name = obj.getString("account_id");

                                    String url = "ss://" + method + ":" + password + "@" + host + ":" + port + "#" + name;
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = url;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                    }
                }
            };
            th.start();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Appends without checking for duplicates and is called from the fetch worker thread.
     */
    public final void addChannel(ServerInfo item) {
        if (channels == null)
            channels = new ArrayList<>();
        channels.add(item);
    }
}
