/*
 * Reads an int or string from JSON, returning the caller's default when the key is missing.
 */
package app.util;

import org.json.JSONObject;

public class JsonReader {

    public static int getInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }

    public static String getString(JSONObject json, String key, String def) {
        return json.optString(key, def);
    }
}
