/*
 * Tests ChannelManager, NetworkHelper, FlurryHelper and DesCrypto under Robolectric against the
 * local ApiServer from TestApp: fetching an ss URL for a server id, saving refreshed channel data,
 * posting a usage report, parsing a channel answer, URL, installer, network and resource checks,
 * the android_id added to events, and DES wrapping compared with the JDK.
 */
package vpn.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.freevpn.fast.R;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.ui.MainActivity;
import org.ui.ShadowFlurryAgent;
import org.ui.TestApp;

import analytics.FlurryHelper;
import app.model.ServerInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFlurryAgent.class)
public class ChannelManagerTest {
    TestApp app;
    Application context;

    @Before
    public void setUp() throws Exception {
        app = new TestApp();
        context = RuntimeEnvironment.getApplication();
        // Set by hand because most tests here never create MainActivity, which normally sets it.
        NetworkHelper.appContext = context;
    }

    @After
    public void tearDown() {
        app.server.stop(0);
    }

    @Test
    public void fetchSsUrlAnswersKnownAccountsOnly() throws Exception {
        List<Object> urls = new ArrayList<>();
        // Collects each message object; messages are delivered only while waitFor or settle runs
        // the main looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                urls.add(msg.obj);
            }
        };
        // Only id 2 should yield a message; the settle after the first arrival gives a late answer
        // for 99 time to show up and fail the check.
        ChannelManager.getInstance().fetchSsUrl(context, "99", handler);
        ChannelManager.getInstance().fetchSsUrl(context, "2", handler);
        TestApp.waitFor(() -> !urls.isEmpty());
        TestApp.settle();
        // The URL puts method and password before the @, host and port after it, and the account
        // after #.
        assertEquals(List.of("ss://aes-256-cfb:jp-secret@127.0.0.2:8389#jp-01"), urls);
    }

    @Test
    public void refreshChannelsSavesOnlyChangedData() throws Exception {
        // Seeds the saved data so a rewrite shows.
        SharedPreferences prefs = Robolectric.setupActivity(MainActivity.class).getSharedPreferences("choose_channerl_data_def", 0);
        prefs.edit().putString("data_json", "old").commit();
        // A fragment found in the fetched answer leaves the saved value alone; one that is not
        // (Narnia) makes it save the new data, which contains Japan.
        ChannelManager.getInstance().refreshChannels(context, "\"name\":\"Japan\"");
        TestApp.settle();
        assertEquals("old", prefs.getString("data_json", null));

        ChannelManager.getInstance().refreshChannels(context, "\"name\":\"Narnia\"");
        TestApp.waitFor(() -> !"old".equals(prefs.getString("data_json", null)));
        assertTrue(prefs.getString("data_json", null).contains("\"name\":\"Japan\""));
    }

    @Test
    public void reportStatPostsItsFieldsToTheAccountAddress() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Arguments map to accout_id, host, id, count and port; id and count go out as numbers,
        // port as a string.
        ChannelManager.getInstance().reportStat("us-01", "127.0.0.1", 1, 120, "8388");
        TestApp.waitFor(() -> app.received.toString().contains("/account"));
        String report = app.received.toString();
        for (String field : new String[]{"\"accout_id\":\"us-01\"", "\"host\":\"127.0.0.1\"", "\"id\":1", "\"count\":120", "\"port\":\"8388\""}) {
            assertTrue(report, report.contains(field));
        }
    }

    @Test
    public void parseChannelReadsTheAnswerAndRefusesStatusZero() {
        // country jp becomes R.drawable.jp and is_vip becomes getVip; a status 0 answer gives
        // null.
        ServerInfo server = ChannelManager.getInstance().parseChannel(
                "{\"status\":1,\"data\":[{\"id\":2,\"name\":\"Japan\",\"host\":\"127.0.0.2\",\"country\":\"jp\",\"is_vip\":1}]}");
        assertEquals(2, server.getId());
        assertEquals("Japan", server.getName());
        assertEquals("127.0.0.2", server.getHost());
        assertEquals(R.drawable.jp, server.getCountryIcon());
        assertEquals(1, server.getVip());
        assertNull(ChannelManager.getInstance().parseChannel("{\"status\":0}"));
    }

    @Test
    public void networkChecks() {
        NetworkHelper helper = NetworkHelper.getInstance();
        // Only the ss and https forms pass; another scheme, free text, empty and null all fail.
        assertTrue(helper.isValidUrl("ss://YWVzOnB3@127.0.0.1:8388"));
        assertTrue(helper.isValidUrl("https://example.org/x"));
        assertFalse(helper.isValidUrl("ftp://example.org"));
        assertFalse(helper.isValidUrl("not a url"));
        assertFalse(helper.isValidUrl(""));
        assertFalse(helper.isValidUrl(null));

        // checkInstaller rewrites the static isGooglePlay on each call: true for
        // com.android.vending, false for the other installer tried.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        helper.checkInstaller(context);
        assertTrue(NetworkHelper.isGooglePlay);
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.other.store");
        helper.checkInstaller(context);
        assertFalse(NetworkHelper.isGooglePlay);

        // Robolectric starts with an active network; a null context or no active network gives
        // false.
        assertTrue(NetworkHelper.isNetworkAvailable(context));
        assertFalse(NetworkHelper.isNetworkAvailable(null));
        shadowOf((ConnectivityManager) context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetworkHelper.isNetworkAvailable(context));

        assertEquals(R.drawable.ic_network, helper.getResourceId(context, "ic_network", "drawable"));
        // A missing resource gives 0 rather than an exception.
        assertEquals(0, helper.getResourceId(context, "no_such_icon", "drawable"));
    }

    @Test
    public void eventsCarryTheAndroidId() {
        // The android_id set in secure settings ends up in the caller's own params map, so
        // logEvent adds it in place before the event reaches the shadow.
        Settings.Secure.putString(context.getContentResolver(), "android_id", "a1b2c3");
        FlurryHelper.init(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", "2");
        FlurryHelper.logEvent("connect", params);
        assertTrue(ShadowFlurryAgent.events.contains("connect"));
        assertEquals("a1b2c3", params.get("android_id"));
    }

    @Test
    public void desWrapsAsTheJdkDoes() throws Exception {
        String wrapped = DesCrypto.encryptString("{\"status\":1}");
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("ChangeMe".getBytes(), "DES"), new IvParameterSpec("ChangeMe".getBytes()));
        // DesCrypto must equal the JDK's DES/CBC/PKCS5Padding, with the key bytes also used as IV,
        // in Base64; trim ignores trailing whitespace in the wrapped text.
        assertEquals(Base64.getEncoder().encodeToString(des.doFinal("{\"status\":1}".getBytes())), wrapped.trim());
        assertEquals("{\"status\":1}", DesCrypto.decryptString(wrapped));
        // Input that does not decrypt gives an empty string rather than an exception.
        assertEquals("", DesCrypto.decryptString("bm90IGNpcGhlciB0ZXh0"));
    }
}
