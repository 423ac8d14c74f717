/*
 * Lazily created singleton that adds the device's Settings.Secure android_id to each event and
 * logs it as a timed Flurry event. Any failure is printed rather than thrown.
 */
package analytics.event;

import android.content.Context;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class EventReporter {

    public static EventReporter instance;
    public static EventReporter getInstance(){
        if(instance==null)
            instance=new EventReporter();
        return instance;
    }

    public void report(Context context,String eventName,Map<String, String> params){
        // Writes into the caller's map, and context must be non-null.
        params.put("android_id", Settings.Secure.getString(context.getContentResolver(), "android_id"));
        try{
            // The true argument makes this a timed event.
            FlurryAgent.logEvent(eventName, params, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
