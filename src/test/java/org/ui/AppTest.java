/*
 * Drives the app under Robolectric against a local ApiServer that TestApp starts on a free port
 * for each test, with FlurryAgent shadowed so logged event names can be checked. The tests cover
 * start-up through the filled channel list and its /data report, empty and unanswered fetches, row
 * drawing and selection, a toast sent to ServerController's handler from another thread, and the
 * loading dialog.
 */
package org.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.freevpn.fast.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import app.model.ServerInfo;
import app.ui.LoadingDialog;
import vpn.ServerController;
import vpn.net.ChannelManager;
import vpn.net.DesCrypto;
import vpn.net.NetworkHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFlurryAgent.class)
public class AppTest {
    TestApp app;

    @Before
    public void setUp() throws Exception {
        app = new TestApp();
    }

    @After
    public void tearDown() {
        // Stops the server at once so it is not left bound after the test.
        app.server.stop(0);
    }

    @Test
    public void startListsChannelsWithPingDelaysAndReportsThem() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertSame(main, MainActivity.instance);
        assertNotNull(NetworkHelper.appContext);
        // FlurryHelper.init logs its key under the FlurryHelper tag, which ShadowLog captures.
        assertTrue(TestApp.logged("FlurryHelper", "flurryApiKey:placeholder-key"));

        // the list opens before the channels arrive
        ViewGroup content = main.findViewById(android.R.id.content);
        // Child 0 is the button MainActivity set as content; Robolectric records the started
        // Intent instead of launching it, so the list is built from that Intent by hand.
        content.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(ListActivity.class, opened).setup();

        // The /data report can arrive after the list fills, so the test waits for both.
        TestApp.waitFor(() -> ListActivity.adapter.getCount() == 3 && app.received.toString().contains("/data"));
        ServerInfo japan = (ServerInfo) ListActivity.adapter.getItem(1);
        assertEquals("Japan", japan.getName());
        assertEquals(R.drawable.jp, japan.getCountryIcon());
        for (int i = 0; i < 3; i++) {
            String delay = ((ServerInfo) ListActivity.adapter.getItem(i)).getDelay();
            // the stand-in's hosts are on this machine: a ping answers well under the 300 ms a channel starts with
            assertTrue(delay, Integer.parseInt(delay.replace("ms", "")) < 300);
        }
        // The /data body carries the channel list as a JSON string inside JSON, so its quotes
        // arrive escaped; this finds one host followed by its delay_time field.
        assertTrue(app.received.toString().contains("\"host\\\":\\\"127.0.0.3\\\",\\\"delay_time\\\""));
        assertTrue(ShadowFlurryAgent.events.contains("data_suc"));
    }

    @Test
    public void pingingNoChannelsReportsAnEmptyList() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Pinging an empty list still posts a /data report, whose data string is "[]".
        new NetworkHelper().pingAll(new ArrayList<>(), ServerController.getHandler());
        TestApp.waitFor(() -> app.received.toString().contains("/data {\"data\":\"[]\""));
    }

    @Test
    public void statusZeroListsNothingAndNoAnswerLogsDataError() throws Exception {
        // A second server that answers every path with the encrypted status 0 and counts requests.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger asked = new AtomicInteger();
        refusing.createContext("/", exchange -> {
            // Stays empty if encryption fails, so the reply then has no body.
            byte[] body = new byte[0];
            try {
                body = DesCrypto.encryptString("{\"status\":0}").getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted after the reply is closed, so asked reaching 1 means the app has its answer.
            asked.incrementAndGet();
        });
        refusing.start();
        // Points the app here instead of at TestApp's server, which keeps running until tearDown.
        AppConfig.getInstance().baseUrl = "http://127.0.0.1:" + refusing.getAddress().getPort();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TestApp.waitFor(() -> asked.get() == 1);
        // waitFor only proves the request was answered; settle lets the app handle the answer
        // before the checks.
        TestApp.settle();
        // With this server gone, the fetch below gets no answer and must end in data_error.
        refusing.stop(0);
        assertNull(ChannelManager.getInstance().getValidChannels());
        assertFalse(ShadowFlurryAgent.events.contains("data_suc"));

        ChannelManager.getInstance().fetchChannels(main);
        TestApp.waitFor(() -> ShadowFlurryAgent.events.contains("data_error"));
    }

    /**
     * A ServerInfo with fixed icons; only name, VIP flag and delay vary.
     */
    static ServerInfo channel(String name, int vip, String delay) {
        ServerInfo server = new ServerInfo();
        server.setName(name);
        server.setVip(vip);
        server.setVipIcon(R.drawable.ic_channel_vip);
        server.setCountryIcon(R.drawable.us);
        server.setNetworkIcon(R.drawable.ic_network);
        server.setDelay(delay);
        return server;
    }

    @Test
    public void listShowsChannelsAndDrawsTheChosenRowGreen() {
        // Filled before ListActivity starts, so its onCreate keeps this list instead of making an
        // empty one.
        ChannelManager.getInstance().channels = new ArrayList<>();
        ChannelManager.getInstance().addChannel(channel("Free", 0, "12ms"));
        ChannelManager.getInstance().addChannel(channel("Vip", 1, "34ms"));
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        ListView listView = list.getListView();

        // A null convertView makes the adapter inflate a new row.
        View row = ListActivity.adapter.getView(0, null, listView);
        assertEquals("Free", ((TextView) row.findViewById(R.id.chann_contry_text)).getText().toString());
        assertEquals("12ms", ((TextView) row.findViewById(R.id.chann_id_delay)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.img_vip).getVisibility());
        assertNotNull(row.findViewById(R.id.chann_id_signal).getBackground());
        // a VIP row drawn in a recycled free row shows its VIP icon
        row = ListActivity.adapter.getView(1, row, listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_vip).getVisibility());

        // Goes through onListItemClick, which saves position 1 and redraws.
        shadowOf(listView).performItemClick(1);
        assertEquals(1, list.getSharedPreferences("choose_channerl_data", 0).getInt("channel_pos", -1));
        // Freshly drawn rows show the saved position in green and every other row in black.
        assertEquals(Color.GREEN, ((TextView) ListActivity.adapter.getView(1, null, listView).findViewById(R.id.chann_contry_text)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) ListActivity.adapter.getView(0, null, listView).findViewById(R.id.chann_contry_text)).getCurrentTextColor());
    }

    @Test
    public void handlerMessageTwoToastsFromAnyThread() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Sent from a worker thread; the toast appears only once the main looper runs, which
        // settle does.
        Thread worker = new Thread(() -> ServerController.getHandler().sendMessage(Message.obtain(null, 2, "connected")));
        worker.start();
        worker.join();
        TestApp.settle();
        assertEquals("connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingDialogShowsItsAnimatedImage() {
        LoadingDialog dialog = new LoadingDialog(Robolectric.setupActivity(ListActivity.class), 0);
        dialog.show();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.iv_bg);
        assertNotNull(image.getDrawable());
        assertNotNull(image.getAnimation());
    }
}
