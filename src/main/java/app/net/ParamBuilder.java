/*
 * Builds the JSON request bodies that ApiClient sends. Every builder puts in the device's
 * android_id, the SIM operator code as mnc and NetworkHelper.isGooglePlay as is_state, then adds
 * its own fields. It serialises the object and strips tabs, carriage returns and newlines. An
 * exception anywhere returns an empty string rather than a partial body.
 */
package app.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

import org.json.JSONObject;

import vpn.net.NetworkHelper;

public class ParamBuilder {

    public static String buildBaseParams(Context context) {
        String mnc = "";
        String baseString = "";
        JSONObject obj = new JSONObject();
        try {
            // getSimOperator gives the MCC and MNC digits of the SIM's operator; a null result
            // becomes an empty string.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mnc = tm.getSimOperator();
            if (mnc == null || "".equals(mnc)) {
                mnc = "";
            }
            // getVersionName can return null, and org.json's put then removes the key, so
            // version_name is left out rather than sent as null.
            obj.put("version_name", getVersionName(context));
            obj.put("android_id", Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            obj.put("mnc", mnc);
            obj.put("is_state", NetworkHelper.isGooglePlay);
            // unknowkey gets this fixed value here and in buildParamsWithServerId, while
            // buildDataParams and buildAccountParams leave it out.
            obj.put("unknowkey", "callback");
            baseString = obj.toString();
            // Removes any tab, CR or LF, so the body is a single line before HttpUtil encodes it.
            baseString = Pattern.compile("\t|\r|\n").matcher(baseString).replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseString;
    }

    public static String buildParamsWithServerId(Context context, String serverId) {
        String mnc = "";
        String baseString = "";
        JSONObject obj = new JSONObject();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mnc = tm.getSimOperator();
            if (mnc == null || "".equals(mnc)) {
                mnc = "";
            }
            // The same fields as buildBaseParams, except that server_id takes the place of
            // version_name.
            obj.put("server_id", serverId);
            obj.put("android_id", Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            obj.put("mnc", mnc);
            obj.put("is_state", NetworkHelper.isGooglePlay);
            obj.put("unknowkey", "callback");
            baseString = obj.toString();
            baseString = Pattern.compile("\t|\r|\n").matcher(baseString).replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseString;
    }

    /**
     * 获取应用版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        // Looks up this app's own package; a NameNotFoundException is printed and null is
        // returned.
        PackageManager manager = context.getPackageManager();
        String versionName = null;
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String buildDataParams(Context context, String data) {
        String mnc = "";
        String baseString = "";
        JSONObject obj = new JSONObject();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mnc = tm.getSimOperator();
            if (mnc == null || "".equals(mnc)) {
                mnc = "";
            }
            // data is stored as a string value, so any JSON inside it is escaped rather than
            // nested.
            obj.put("data", data);
            obj.put("android_id", Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            obj.put("mnc", mnc);
            obj.put("is_state", NetworkHelper.isGooglePlay);
            baseString = obj.toString();
            baseString = Pattern.compile("\t|\r|\n").matcher(baseString).replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseString;
    }

    /**
     * Keys are written from the parameters as follows: vpnName as accout_id, delay as count, id as
     * id, status as port and host as host.
     */
    public static String buildAccountParams(Context context, String vpnName, int delay, String host, int id, String status) {
        String mnc = "";
        String baseString = "";
        JSONObject obj = new JSONObject();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mnc = tm.getSimOperator();
            if (mnc == null || "".equals(mnc)) {
                mnc = "";
            }
            obj.put("accout_id", vpnName);
            obj.put("android_id", Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            obj.put("mnc", mnc);
            obj.put("port", status);
            obj.put("host", host);
            obj.put("id", id);
            obj.put("count", delay);
            obj.put("is_state", NetworkHelper.isGooglePlay);
            baseString = obj.toString();
            baseString = Pattern.compile("\t|\r|\n").matcher(baseString).replaceAll("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseString;
    }


}
