/*
 * Prepares each test: clears the static singletons and flags the app keeps across tests in one
 * JVM, starts the local ApiServer on a free port logging into received, and points AppConfig at
 * it. Its static helpers run Robolectric's main looper by hand, since answers handled on the main
 * thread only progress while it idles.
 */
package org.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import api.ApiServer;
import app.config.AppConfig;
import vpn.ServerController;
import vpn.net.ChannelManager;
import vpn.net.NetworkHelper;

/** Test helper: a fresh app state pointed at the API stand-in on a free port. */
public class TestApp {
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    public final HttpServer server;

    public TestApp() throws Exception {
        ShadowFlurryAgent.events.clear();
        ServerController.started = false;
        ServerController.handler = null;
        ChannelManager.instance = null;
        NetworkHelper.instance = null;
        ListActivity.adapter = null;
        MainActivity.instance = null;
        // Port 0 takes a free port; autoflush makes each logged request readable from received at
        // once.
        server = ApiServer.start(0, Paths.get("stubs/channels.tsv"), new PrintStream(received, true));
        AppConfig.getInstance().baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round runs tasks posted to the main thread; without it, results handed to the
            // main thread never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so one that holds just at the deadline still passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for work that shows no sign of its end. */
    public static void settle() throws InterruptedException {
        // 25 rounds of 20 ms: about half a second plus the idle work.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
