/*
 * Holds one server entry for display. fromJson fills it from a JSON object with text fields and
 * drawable resource ids, and the other accessors just get and set those fields.
 */
package app.model;

import com.shacodsocksdemo.log.Logger;

import java.util.Random;

import org.json.JSONObject;

import app.util.JsonReader;
import vpn.net.NetworkHelper;

public class ServerInfo {

    public int id;
    public String name;
    public String host;
    public int countryIcon;
    public int vip;
    public int vipIcon;
    public String delay;
    public int networkIcon;
    public Random random;

    public String getName() {
        return name;
    }

    public int getCountryIcon() {
        return countryIcon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getId() {
        return id;
    }

    public void setVipIcon(int vipIcon) {
        this.vipIcon = vipIcon;
    }

    public int getNetworkIcon() {
        return networkIcon;
    }

    public int getVipIcon() {
        return vipIcon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryIcon(int countryIcon) {
        this.countryIcon = countryIcon;
    }

    public String getDelay() {
        return delay;
    }

    public String getHost() {
        return host;
    }

    public void setNetworkIcon(int networkIcon) {
        this.networkIcon = networkIcon;
    }

    public int getVip() {
        return vip;
    }

    public void fromJson(JSONObject json) {
        try {
            // 0 and the empty string are passed to JsonReader as fallbacks for absent values.
            setId(JsonReader.getInt(json, "id", 0));
            setHost(JsonReader.getString(json, "host", ""));
            int isvip = JsonReader.getInt(json, "is_vip", 0);
            setVip(isvip);
            setName(JsonReader.getString(json, "name", ""));
            String country = JsonReader.getString(json, "country", "");
            // The country string is used as a drawable name and looked up through the app context.
            int ic = NetworkHelper.getInstance().getResourceId(NetworkHelper.appContext, country, "drawable");
            setCountryIcon(ic);
            // vipIcon is set only when is_vip is 1; otherwise it keeps its previous value, which
            // is 0 on a new object.
            if (isvip == 1) {
                setVipIcon(NetworkHelper.getInstance().getResourceId(NetworkHelper.appContext, "ic_channel_vip", "drawable"));
            }

            // simulated latency between 300 and 499 ms
            random = new Random();
            // nextInt(200) gives 0..199, so a draw of 57 yields the delay string 357ms. A new
            // value is drawn on every call.
            int dl = random.nextInt(200);
            dl += 300;
            Logger.i("delay:" + dl);
            setDelay(dl + "ms");

            setNetworkIcon(NetworkHelper.getInstance().getResourceId(NetworkHelper.appContext, "ic_network", "drawable"));
        } catch (Exception e) {
            // Any failure is only logged. Fields set before it keep their new values, and the
            // later ones keep their old values.
            Logger.printStackTrace(e);
        }
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
