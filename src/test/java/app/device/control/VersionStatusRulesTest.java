package app.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.device.remote.osc.OscMessage;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The firmware text the mixer sends (102/0) as shown and checked, and setStatus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class VersionStatusRulesTest {
    CommandDispatcher cd;
    DeviceConnection connection;
    final List<String> keys = new ArrayList<>();

    @Before
    public void freshDispatcher() {
        CommandDispatcher.instance = null;
        cd = CommandDispatcher.getInstance();
        // The activity is only built, not set up, and the connection starts offline.
        connection = new DeviceConnection(Robolectric.buildActivity(Activity.class).get(), cd);
    }

    @After
    public void leaveNoDispatcher() {
        CommandDispatcher.instance = null;
    }

    /** The mixer's message through the receive path (DeviceConnection.dispatchMessage -> CallbackTask). */
    void receive(String address, Object value) {
        DeviceConnection.dispatchMessage(connection, new OscMessage(address, new Object[] {value}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Global Info blob 102/0 with the firmware text at 4 and 166, as the mixer lays it out. */
    void globalInfo(String firmware, int length) {
        ByteBuffer b = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        byte[] text = firmware.getBytes(StandardCharsets.UTF_8);
        // The same text goes at 4 and at 166; the zero bytes after it end the string.
        b.position(4);
        b.put(text);
        b.position(166);
        b.put(text);
        receive("/0102/0000/0000", b.array());
    }

    Integer checked() {
        // The check parses the shown text, so -.- and RECOVERY MODE both yield null.
        return CommandDispatcher.firmwareVersion(cd.connectionText(connection));
    }

    @Test
    public void firmwareTextShownAndCheckedMissingMalformedRecovery() {
        globalInfo("1.0.158", 424);
        assertEquals("-.-", cd.connectionText(connection)); // offline: dropped, nothing shown
        assertNull(checked());

        connection.mode = DeviceConnection.ConnectionMode.Online; // as after Connect, without sockets
        assertEquals("-.-", cd.connectionText(connection)); // missing: no global info yet
        assertNull(checked());
        globalInfo("1.0.158", 424);
        assertEquals("1.0.158", cd.connectionText(connection));
        // The build number is the third dot field, so 1.0.158 gives 158.
        assertEquals(Integer.valueOf(158), checked());
        // 300 bytes is below the accepted length; 424 is what the mixer sends.
        globalInfo("1.0.999", 300); // short blob: ignored
        assertEquals(Integer.valueOf(158), checked());
        globalInfo("1.0.99", 424); // build <= 100: recovery mode
        assertEquals("RECOVERY MODE", cd.connectionText(connection));
        assertNull(checked());
        globalInfo("1.2.160", 424);
        // The middle field does not matter: 1.2.160 is accepted as build 160.
        assertEquals(Integer.valueOf(160), checked());
        globalInfo("1.58", 424); // malformed: shown as sent, but no build number
        assertEquals("1.58", cd.connectionText(connection));
        assertNull(checked());
        // A non-digit in the build field also gives null.
        globalInfo("1.0.x58", 424);
        assertNull(checked());
    }

    @Test
    public void setStatusCodesTimeoutAndRefresh() {
        // Records onKeyNamed as code:text; other ViewListener calls do nothing.
        CommandDispatcher.ViewListener listener = (CommandDispatcher.ViewListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {CommandDispatcher.ViewListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onKeyNamed")) keys.add(args[0] + ":" + args[1]);
                    return null;
                });
        cd.viewListeners.add(listener);
        connection.mode = DeviceConnection.ConnectionMode.Online;

        receive("/0104/0000/0005", 1f); // busy float above 0 -> code 3
        assertEquals(3, cd.statusCode);
        idle(4000);
        // The same code again does not notify the listener again; it only restarts the 5 s timer.
        receive("/0104/0000/0005", 1f); // refreshed: no repeat, timer restarted
        idle(4000);
        assertEquals(3, cd.statusCode);
        // That makes 5100 ms since the refresh, which is more than 5 s, so the status clears to 0.
        idle(1100); // 5 s after the refresh
        assertEquals(0, cd.statusCode);
        assertEquals("[3:Please wait..., 0:null]", keys.toString());

        keys.clear();
        cd.setStatus(3, "A", null);
        cd.setStatus(1, "B", null); // lower code while a higher one is pending: ignored
        // C replaces A, but no 3:C is recorded because the listener is the sender.
        cd.setStatus(3, "C", listener); // new text, the sender itself is not told
        assertEquals("C", cd.statusText);
        receive("/0104/0000/0005", 0f); // 0 always clears and stops the timer
        cd.setStatus(2, "sync", null); // code 2 is the sync busy flag
        assertTrue(cd.busy);
        cd.setStatus(0, null, null);
        assertFalse(cd.busy);
        idle(6000);
        // 0:Please wait... comes from the 0f message, which keeps the busy text. The 6 s idle adds
        // nothing because the timer was stopped.
        assertEquals("[3:A, 0:Please wait..., 2:sync, 0:null]", keys.toString());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
