/*
 * Lists the shared ChannelManager's channels through a static adapter that tests read back; a tap
 * saves the row's position under channel_pos in private preferences and redraws the list.
 */
package org.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import vpn.net.ChannelManager;
import vpn.ui.ChannelAdapter;

public class ListActivity extends android.app.ListActivity {
    public static ChannelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelManager manager = ChannelManager.getInstance();
        if (manager.channels == null) {
            // the list fills when the channels arrive
            manager.channels = new ArrayList<>();
        }
        adapter = new ChannelAdapter(this, manager.channels);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // commit writes synchronously, so the position is stored before the redraw below begins.
        getSharedPreferences("choose_channerl_data", MODE_PRIVATE).edit().putInt("channel_pos", position).commit();
        adapter.notifyDataSetChanged();
    }
}
