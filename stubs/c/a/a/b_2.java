// Stand-in for the analytics SDK: the analytics service is not rebuilt here.
// Sessions and events are written to the Android log under the tag "b_2".
package c.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class b_2 {
    public static final String TAG = "b_2";

    /** Logs an event with its params. */
    public static void a(String eventName, Map<String, String> params, boolean timed) {
        Log.i(TAG, "event " + eventName + " " + params);
    }

    /** Session builder. */
    public static class c_2 {
        public boolean logEnabled;
        public c.a.a.c_2 listener;

        public c_2 a(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public c_2 a(c.a.a.c_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Starts a session for the app with the given key. */
        public void a(Context context, String apiKey) {
            if (logEnabled) {
                Log.i(TAG, "session " + context.getPackageName() + " key " + apiKey);
            }
            if (listener != null) {
                listener.a();
            }
        }
    }
}
