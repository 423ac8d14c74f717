package analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import analytics.event.EventReporter;
import c.a.a.b_2;
import c.a.a.c_2;
import vpn.net.NetworkHelper;

import java.util.HashMap;

public class FlurryHelper {
    public static Context appContext;

    static {
        Boolean.valueOf(true);
    }

    public static void init(Context context) {
        try {
            if (context == null) {
                appContext = NetworkHelper.appContext;
            } else {
                appContext = context;
            }
            String apiKey = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), 128).metaData.getString("flurryApiKey");
            Log.i("FlurryHelper", "flurryApiKey:" + apiKey);
            b_2.c_2 builder = new b_2.c_2();
            builder.a(true);
            builder.a(new c_2() {
                @Override
                public void a() {
                    Log.i("FlurryHelper", "onSessionStarted");
                }
            });
            builder.a(appContext, apiKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String eventName, HashMap<String, String> params){
        if(params==null)
            params=new HashMap<>();
        EventReporter.getInstance().report(appContext,eventName,params);
    }
}
