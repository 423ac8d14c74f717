/*
 * Prints the live channel list for a person to read; with no TestApp, static fields and baseUrl
 * keep their starting values, so a server must already be listening at the default address.
 */
package org.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.ServerInfo;

/** The app's start, run in Robolectric against the API stand-in at AppConfig's address (see README). */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        Robolectric.buildActivity(ListActivity.class).setup();
        TestApp.waitFor(() -> ListActivity.adapter.getCount() > 0);
        // settle lets late updates, such as ping delays, land before printing.
        TestApp.settle();
        for (int i = 0; i < ListActivity.adapter.getCount(); i++) {
            ServerInfo server = (ServerInfo) ListActivity.adapter.getItem(i);
            System.out.println(server.getName() + "\t" + server.getHost() + "\t" + server.getDelay());
        }
    }
}
