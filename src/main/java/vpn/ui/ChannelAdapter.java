/*
 * List adapter that draws each ServerInfo as a row with a country icon, name, signal icon, delay
 * text and an optional VIP badge. Row views are reused through a ViewHolder stored as the view's
 * tag. The row whose index matches the saved "channel_pos" preference gets green text. The list is
 * held by reference, so changes made elsewhere show after notifyDataSetChanged.
 */
package vpn.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.freevpn.fast.R;
import com.shacodsocksdemo.log.Logger;

import app.model.ServerInfo;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<ServerInfo> channels;

	public class ViewHolder {
		public ImageView countryIcon;
		public TextView nameText;
		public ImageView signalIcon;
		public TextView delayText;
		public ImageView vipIcon;
		public int vipType;
	}

	public ChannelAdapter(Context context, ArrayList<ServerInfo> channels) {
		super();
		this.channels = channels;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Unlike getItem, this assumes channels is non-null.
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels != null ? channels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ServerInfo server = (ServerInfo) getItem(position);
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; recycled rows take their
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			v = View.inflate(context, R.layout.channel_item, null);
			holder.countryIcon = v.findViewById(R.id.chann_id_img);
			holder.nameText = v.findViewById(R.id.chann_contry_text);
			holder.signalIcon = v.findViewById(R.id.chann_id_signal);
			holder.delayText = v.findViewById(R.id.chann_id_delay);
			holder.vipIcon = v.findViewById(R.id.img_vip);
			v.setTag(holder);
			// The icon is tagged with the current server in both branches, so a recycled row
			// points at the item it now shows.
			holder.countryIcon.setTag(server);
		} else {
			holder = (ViewHolder) v.getTag();
			holder.countryIcon.setTag(server);
		}

		holder.vipType = server.getVip();
		holder.countryIcon.setBackgroundResource(server.getCountryIcon());
		// Only the value 1 shows the badge. Any other value hides it, which also clears a badge
		// left on a recycled row.
		if (holder.vipType == 1) {
			holder.vipIcon.setBackgroundResource(server.getVipIcon());
			holder.vipIcon.setVisibility(View.VISIBLE);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences("choose_channerl_data", Context.MODE_PRIVATE);
		// Read on every row bind, with -1 meaning nothing selected. This preference file is
		// separate from the "choose_channerl_data_def" file that ChannelManager writes.
		int selectedPos = sharedPreferences.getInt("channel_pos", -1);
		if (selectedPos != -1 && position == selectedPos) {
			Logger.i("position:" + selectedPos);
			holder.nameText.setTextColor(Color.GREEN);
		} else {
			// Resetting to black is needed because a recycled row may still be green.
			holder.nameText.setTextColor(Color.BLACK);
		}

		String channelName = server.getName();
		holder.nameText.setText(channelName);
		holder.signalIcon.setBackgroundResource(server.getNetworkIcon());
		holder.delayText.setText(server.getDelay());
		return v;
	}
}
