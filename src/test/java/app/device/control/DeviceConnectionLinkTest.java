/*
 * Drives DeviceConnection's link states on Robolectric's main-looper clock. It sets the mode and
 * state by hand, feeds one empty message at a time through dispatchMessage, and advances time.
 * This checks the 1 s connect timeout, the 5 s heartbeat, and that the mode stays Online after a
 * disconnect.
 */
package app.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.device.control.DeviceConnection.ConnectionMode;
import app.device.control.DeviceConnection.LinkState;
import app.device.remote.osc.OscMessage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** DeviceConnection's link-state branches on Robolectric's fake clock (no sockets: the mode is set directly). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the same sandbox as the app's tests
@Config(qualifiers = "w800dp-h450dp-land")
public class DeviceConnectionLinkTest {

    /**
     * Advances the paused main looper's clock and runs every delayed task that falls due in that
     * time.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void receive(DeviceConnection connection) {
        DeviceConnection.dispatchMessage(connection, new OscMessage("/0102/0000/0000", new Object[0]));
        // Runs whatever the dispatch left on the main looper, so the state is updated before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeoutsHeartbeatAndOfflineMessages() {
        // Clears the singleton so getInstance builds a dispatcher that carries no state from
        // earlier tests.
        CommandDispatcher.instance = null;
        CommandDispatcher device = CommandDispatcher.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceConnection connection = new DeviceConnection(activity, device);

        // offline, messages are ignored
        receive(connection);
        assertEquals(LinkState.Disconnected, connection.state);

        // connecting: the first message cancels the 1 s timeout
        connection.mode = ConnectionMode.Online;
        connection.setLinkState(LinkState.Connecting);
        idleFor(999);
        receive(connection);
        assertEquals(LinkState.Connected, connection.state);
        assertEquals(LinkState.Connected, device.currentLinkState);
        assertTrue(device.connected);
        // By this point the 1 s connect timeout would long have fired, so a mode still Online
        // shows that the message cancelled it.
        idleFor(2000);
        assertEquals(ConnectionMode.Online, connection.mode);

        // each message restarts the 5 s heartbeat
        receive(connection);
        idleFor(4000);
        receive(connection);
        idleFor(4999);
        assertEquals(LinkState.Connected, connection.state);
        // The last message is now 4999 + 2 = 5001 ms old, just past the 5 s heartbeat.
        idleFor(2);
        assertEquals(LinkState.Disconnected, connection.state);
        assertFalse(device.connected);
        assertEquals(ConnectionMode.Online, connection.mode);

        // a message before disconnectTimeoutMinutes reconnects and cancels going offline
        idleFor(30000);
        // Twenty messages 4000 ms apart keep every gap under the 5 s heartbeat, over 80 s in all.
        for (int i = 0; i < 20; i++) {
            receive(connection);
            idleFor(4000);
        }
        assertEquals(LinkState.Connected, connection.state);
        assertEquals(ConnectionMode.Online, connection.mode);
    }
}
