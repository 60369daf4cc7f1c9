package com.daldevik.m20myremote.views;

import static com.daldevik.m20myremote.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.core.AppSettings;
import app.device.control.CommandDispatcher;
import app.device.control.DeviceConnection.ConnectionMode;
import app.mixer.strips.MainMenuView;
import app.mixer.ui.ConnectView;

import com.daldevik.ApplicationRcf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mixer.MixerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starting, connecting, going offline and the connection's supervision, run from the app's start against the mixer stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class ConnectTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    MixerStandIn mixer;
    /**
     * Successive distinct status texts of the connect screen, filled by watch() from start();
     * tests compare the whole sequence.
     */
    final List<String> status = new ArrayList<>();
    /**
     * Receives what the mixer prints once startMixer() redirects System.out;
     * connectReachesTheMixerPage searches it for the requests that arrived.
     */
    final ByteArrayOutputStream mixerLog = new ByteArrayOutputStream();
    /**
     * Saved when the test object is built, so close() can restore stdout and the default locale
     * that some tests change.
     */
    final PrintStream stdout = System.out;
    final Locale locale = Locale.getDefault();

    @Before
    public void start() {
        CommandDispatcher.instance = null; // the singleton outlives the activities of earlier tests
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        watch(activity.progressView.statusText, status);
    }

    /**
     * Records a text only when it differs from the last one recorded, so the same message set
     * twice in a row counts once: "Connecting to mixer...", "Connecting to mixer...", "Connection
     * failed." gives two entries.
     */
    static void watch(TextView view, List<String> texts) {
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(s.toString())) {
                    texts.add(s.toString());
                }
            }
        });
    }

    @After
    public void close() throws Exception {
        System.setOut(stdout);
        Locale.setDefault(locale);
        try {
            controller.pause().stop().destroy(); // goes offline: sender and receiver closed
        } finally {
            // mixer stays null when the test never started one, and a test that closes it early
            // sets it back to null.
            if (mixer != null) {
                mixer.close();
            }
        }
        CountDownLatch done = new CountDownLatch(1); // RequestAllTasks still running would delay the next test's
        // The serial executor runs tasks one at a time in order, so this countdown runs only after
        // the tasks queued before it; after 5 s the wait ends without failing.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    void startMixer() throws Exception {
        System.setOut(new PrintStream(mixerLog, true)); // the stand-in logs each message it gets
        // The mixer binds UDP port 8000, so close() must release it before the next test starts
        // another.
        mixer = new MixerStandIn("1.0.158").start();
    }

    /**
     * Runs only the main-looper tasks already due without moving the fake clock, so delayed work
     * needs idleFor() or await() afterwards.
     */
    void connect(String ip) {
        ConnectView connect = activity.progressView;
        connect.ipField.setText(ip);
        connect.connectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances Robolectric's main-looper clock and runs the tasks that fall due in that span; no
     * real time passes.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each round sleeps 20 ms of real time and advances the fake clock 20 ms, so UDP replies on
     * real threads and posted handler tasks both make progress. The deadline is measured in real
     * time, so the fake clock never moves more than millis: with 3000 it advances at most about
     * 150 rounds of 20 ms.
     */
    static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idleFor(20);
        }
        return true;
    }


    @Test
    public void startsOnTheConnectScreen() {
        ConnectView connect = activity.progressView;
        assertEquals(View.VISIBLE, connect.getVisibility());
        assertEquals(View.INVISIBLE, activity.contentView.getVisibility());
        assertTrue(find(connect, TextView.class, "Mixer IP Address:").isShown());
        for (String button : new String[] { "Offline", "Connect", "Wi-Fi dongle default" }) {
            assertTrue(button, find(connect, TextView.class, button).isShown() && find(connect, TextView.class, button).isEnabled());
        }
        // The version line must end in " build " followed by at least one digit.
        assertTrue(connect.versionText.getText().toString().matches(".+ build \\d+"));
        find(connect, TextView.class, "Wi-Fi dongle default").performClick();
        // The Wi-Fi dongle default button fills the IP field with its address.
        assertEquals("192.168.20.1", connect.ipField.getText().toString());
    }

    @Test
    public void connectReachesTheMixerPage() throws Exception {
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));   // a phone whose digits are not ASCII
        startMixer();
        connect("127.0.0.1");
        ConnectView connect = activity.progressView;
        // The button is disabled as soon as the click is handled, before any reply arrives.
        assertFalse(connect.connectButton.isEnabled());
        assertTrue(await(() -> "Receiving data...".equals(String.valueOf(connect.operationText.getText())), 3000));
        assertEquals(View.VISIBLE, connect.operationBar.getVisibility());
        // Exactly these two distinct texts, in this order; a repeated or extra message would fail
        // here.
        assertEquals(List.of("Connecting to mixer...", "Mixer successfully connected."), status);
        assertTrue(await(() -> activity.contentView.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.INVISIBLE, connect.getVisibility());

        // what reached the mixer's port 8000: the requests, the meter subscription and the clock text
        assertTrue(await(() -> mixer.store.containsKey("/0104/0000/0045"), 3000));
        // Twelve digits, a dot and two digits; under ar-EG this passes only if the clock text is
        // written with ASCII digits.
        assertTrue(String.valueOf(mixer.store.get("/0104/0000/0045")).matches("\\d{12}\\.\\d{2}"));
        // The meter subscription is keyed by the sending address, which here is loopback.
        assertTrue(mixer.meters.keySet().iterator().next().isLoopbackAddress());
        String log = mixerLog.toString();
        for (String request : new String[] { "/0101/0000/0000", "/0101/0008/0016", "/0101/0019/0001",
                "/0101/0009/0003", "/0101/0003/0037", "/0101/0000/0104" }) {
            // The mixer prints "<- address value" for each message, so each request must have
            // arrived as a float 0.0.
            assertTrue(request, log.contains("<- " + request + " 0.0"));
        }
    }

    @Test
    public void failedConnectionFreesTheButtonsAndEmptyFieldUsesStoredAddress() throws Exception {
        ConnectView connect = activity.progressView;
        // No mixer is started, so nothing answers the connection attempt.
        connect("127.0.0.1");
        // At 900 ms the attempt is still running; by 1100 ms in total it has failed.
        idleFor(900);
        assertFalse(connect.connectButton.isEnabled());
        idleFor(200);
        assertEquals(List.of("Connecting to mixer...", "Connection failed."), status);
        assertTrue(connect.connectButton.isEnabled() && connect.ipField.isEnabled());
        assertNull(activity.connection.receiver);

        // An empty field falls back to the address stored by the previous attempt.
        connect("");
        assertEquals("127.0.0.1", ApplicationRcf.settings.deviceAddress);
        assertEquals("127.0.0.1", AppSettings.load(activity).mixerIp); // kept for the next start
        assertEquals("127.0.0.1", activity.connection.sender.address.getHostAddress());
        idleFor(1100);
        assertEquals(List.of("Connecting to mixer...", "Connection failed.", "Connecting to mixer...", "Connection failed."), status);

        connect("127.0.0.1:8000");   // the port typed too: no sender, so back offline with no polling left
        assertEquals(ConnectionMode.Offline, activity.connection.mode);
        assertFalse(activity.connection.pollHandler.hasCallbacks(activity.connection.pollRunnable));
    }

    @Test
    public void menuTogglesFollowTheLinkAndSilenceGoesOffline() throws Exception {
        startMixer();
        connect("127.0.0.1");
        assertTrue(await(() -> activity.contentView.getVisibility() == View.VISIBLE, 5000));
        activity.contentView.mainStrip.editButton.performClick();
        MainMenuView menu = activity.contentView.editView;
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("Mixer connected", menu.statusText.getText().toString());

        List<String> texts = new ArrayList<>();
        watch(menu.statusText, texts);
        // Going offline must close both the receiver and the sender.
        menu.offlineToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mixer disconnected", menu.statusText.getText().toString());
        assertTrue(menu.offlineToggle.checked && !menu.onlineToggle.checked);
        assertNull(activity.connection.receiver);
        assertNull(activity.connection.sender);

        menu.onlineToggle.performClick();
        assertTrue(await(() -> "Mixer connected".equals(menu.statusText.getText().toString()), 3000));
        // The text right after the last "Mixer disconnected" must be "Mixer connecting...", so the
        // toggle passes through the connecting state.
        assertEquals("Mixer connecting...", texts.get(texts.lastIndexOf("Mixer disconnected") + 1));
        assertTrue(menu.onlineToggle.checked && !menu.offlineToggle.checked);

        // the 1 Hz ping leaves only while the app is started (dimEnabled)
        assertTrue(await(() -> mixer.store.containsKey("/00/00/pl_000"), 2000));
        controller.pause().stop();
        mixer.store.remove("/00/00/pl_000");
        // A condition that is never true only lets about 1.5 s of real and fake time pass; the
        // false result is ignored.
        await(() -> false, 1500);
        assertFalse(mixer.store.containsKey("/00/00/pl_000"));
        controller.start().resume();
        assertTrue(await(() -> mixer.store.containsKey("/00/00/pl_000"), 2000));

        // 5 s of silence: disconnected, still online; after disconnectTimeoutMinutes: offline
        assertEquals(texts.toString(), "Mixer connected", menu.statusText.getText().toString());
        mixer.close();
        // Set to null so close() does not close the mixer a second time.
        mixer = null;
        Thread.sleep(300); // the last messages restart the heartbeat; the fake clock stands still
        // 5100 ms is just past the 5 s of silence that marks the link disconnected while the mode
        // stays online.
        idleFor(5100);
        assertEquals("Mixer disconnected", menu.statusText.getText().toString());
        assertTrue(menu.onlineToggle.checked);
        // One second short of the timeout keeps the mode online; the next 2000 ms cross it. With a
        // timeout of 1 minute, that is 59000 ms and then 61000 ms in total.
        idleFor(ApplicationRcf.settings.disconnectTimeoutMinutes * 60000L - 1000);
        assertEquals(ConnectionMode.Online, activity.connection.mode);
        idleFor(2000);
        assertEquals(ConnectionMode.Offline, activity.connection.mode);
        assertTrue(menu.offlineToggle.checked && !menu.onlineToggle.checked);
    }
}
