/*
 * Starts the Flurry analytics agent with an API key read from the app's manifest meta-data, and
 * sends custom events through EventReporter. init must run before logEvent, because logEvent hands
 * the stored appContext to the reporter.
 */
package analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import analytics.event.EventReporter;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import vpn.net.NetworkHelper;

import java.util.HashMap;

public class FlurryHelper {
    public static Context appContext;

    public static void init(Context context) {
        try {
            // A null argument falls back to NetworkHelper.appContext. That field must already be
            // set, or the next line throws a NullPointerException, which the catch below does not
            // handle.
            if (context == null) {
                appContext = NetworkHelper.appContext;
            } else {
                appContext = context;
            }
            // Reads the "flurryApiKey" meta-data entry. If the application has no meta-data
            // bundle, metaData is null and this line throws.
            String apiKey = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("flurryApiKey");
            Log.i("FlurryHelper", "flurryApiKey:" + apiKey);
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            builder.withLogEnabled(true);
            builder.withListener(new FlurryAgentListener() {
                @Override
                public void onSessionStarted() {
                    Log.i("FlurryHelper", "onSessionStarted");
                }
            });
            builder.build(appContext, apiKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String eventName, HashMap<String, String> params){
        // A null map is replaced because the reporter writes an android_id entry into it.
        if(params==null)
            params=new HashMap<>();
        EventReporter.getInstance().report(appContext,eventName,params);
    }
}
