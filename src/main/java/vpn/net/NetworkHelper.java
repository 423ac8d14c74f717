package vpn.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import com.shacodsocksdemo.log.Logger;

import app.model.ServerInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkHelper {
    public static Context appContext;
    public static NetworkHelper instance;
    /**
     * Reset at the start of every pingAll run, so two overlapping runs share this field.
     */
    public JSONArray results;
    public Random random;
    public static boolean isGooglePlay;

    /**
     * Returns false for a null context or when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isAvailable();
            }
        }
        return false;
    }

    public static NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    /**
     * Returns 0 when the name is not found or the lookup throws, and callers use that value
     * directly as a resource id.
     */
    public int getResourceId(Context context, String resName, String resType) {
        int id = 0;
        try {
            id = context.getApplicationContext().getResources().getIdentifier(resName, resType, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public boolean isValidUrl(String str) {
        try {
            if (str != null && !str.isEmpty()) {
                if (str.startsWith("ss://")) {
                    return true;
                }
                Uri parse = Uri.parse(str);
                if (("http".equals(parse.getScheme()) || "https".equals(parse.getScheme())) && parse.getHost() != null) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void pingAll(final ArrayList<ServerInfo> serverList, final Handler handler) {
        new Thread() {
            public void run() {
                results = new JSONArray();
                for (int i = 0; i < serverList.size(); i++) {

                    String result = "";
                    ServerInfo server = serverList.get(i);
                    Logger.i(server.toString());
                    String host = server.getHost();
                    JSONObject json = new JSONObject();

                    // Two attempts per server whatever the outcome. The second ping still runs
                    // after a success, and its result overwrites the delay and the JSON values.
                    for (int j = 0; j < 2; j++) {
                        try {
                            Runtime runtime = Runtime.getRuntime();
                            // ping would read a leading '-' as an option, so such hosts are
                            // rejected before exec. The exception ends this attempt without
                            // setting a delay.
                            if (host == null || host.startsWith("-")) {
                                throw new IllegalArgumentException("invalid host: " + host);
                            }
                            Process pingProcess = runtime.exec(new String[]{"ping", "-c", "1", host});
                            BufferedReader in = new BufferedReader(new InputStreamReader(pingProcess.getInputStream()));
                            while (true) {
                                try {
                                    result = in.readLine();
                                    // Output ended without an avg line, as when a host does not
                                    // answer.
                                    if (result == null) {
                                        // no statistics line: report a failed ping with a random delay
                                        json.put("host", server.getHost());
                                        json.put("delay_time", -1);
                                        random = new Random();
                                        // The delay becomes a random 800 to 999 ms while the JSON
                                        // records -1; for example, nextInt returning 57 gives
                                        // "857ms".
                                        server.setDelay(800 + random.nextInt(200) + "ms");
                                        break;
                                    }
                                    if (result.contains("avg")) {
                                        // the average round-trip time follows the first '/' after position 20
                                        int slash = result.indexOf("/", 20);
                                        int dot = result.indexOf(".", slash);
                                        int start = slash + 1;
                                        Logger.i("延迟:" + result.substring(start, dot));
                                        result = result.substring(start, dot) + "ms";
                                        server.setDelay(result);
                                        json.put("host", server.getHost());
                                        json.put("delay_time", result);
                                        break;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            in.close();
                            pingProcess.destroy();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Only servers that produced a JSON entry are reported; a host that threw on
                    // both attempts is left out.
                    if (json.length() > 0)
                        results.put(json);
                    // Sent once per server, so the list refreshes progressively as delays arrive.
                    handler.sendEmptyMessage(1);
                }
                // Runs on this worker thread after every server is done; sendDelay then starts its
                // own thread.
                ChannelManager.getInstance().sendDelay(results.toString());
            }
        }.start();
    }

    /**
     * isGooglePlay becomes true only when the installer package equals "com.android.vending"; a
     * null installer or any exception leaves it false.
     */
    public void checkInstaller(Context context) {
        boolean isGp = false;
        try {

            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (installer != null && installer.equals("com.android.vending")) {
                Logger.i("google play");
                isGp = true;
            } else {
                Logger.i("not google play");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isGooglePlay = isGp;
        Logger.i("isGp" + isGp);
    }
}
