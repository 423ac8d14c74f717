/*
 * Starting screen: onCreate records itself as the static instance, gives NetworkHelper the
 * application context, sets up analytics, checks the installer and starts ServerController, then
 * shows only a button that opens ListActivity.
 */
package org.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import analytics.FlurryHelper;
import vpn.ServerController;
import vpn.net.NetworkHelper;

public class MainActivity extends Activity {
    public static MainActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        NetworkHelper.appContext = getApplicationContext();
        FlurryHelper.init(this);
        NetworkHelper.getInstance().checkInstaller(this);
        ServerController.start(this);

        // This button is the whole content view; tests reach it as the first child of
        // android.R.id.content.
        Button channels = new Button(this);
        channels.setText("Channels");
        channels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ListActivity.class));
            }
        });
        setContentView(channels);
    }
}
