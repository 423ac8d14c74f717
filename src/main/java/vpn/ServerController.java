/*
 * Main-thread message hub. start records the activity once and posts message 1, whose handling
 * asks ChannelManager to fetch the server list. Message 2 shows its String obj as a toast on the
 * stored activity.
 */
package vpn;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.shacodsocksdemo.log.Logger;

import vpn.net.ChannelManager;

public class ServerController {
	public static Handler handler;
	public static Activity activity;
	public static boolean started;

	/**
	 * The started flag turns repeat calls into no-ops, so the activity is never replaced after the
	 * first call.
	 */
	public static void start(Activity activity) {
		if(started)
			return;
		started = true;
		Logger.i("initServer");
		ServerController.activity = activity;
		getHandler().sendEmptyMessage(1);
	}
	
	public static void loadChannels() {
		// Drops any load requests still queued, so each dequeued message starts exactly one fetch.
		getHandler().removeMessages(1);
		ChannelManager.getInstance().fetchChannels(activity);
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						loadChannels();
						break;
					case 2:
						Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return handler;
	}
}
