package app.mixer.strips;

import static com.daldevik.m20myremote.Screen.find;
import static com.daldevik.m20myremote.Screen.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.device.control.CommandDispatcher;
import app.mixer.ui.AuxStripView;
import app.ui.FaderView;

import com.daldevik.m20myremote.views.MainActivity;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowLog;

/** Faders against the mixer stand-in, and what the mixer reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class MixerPageFaderTest {
    MixerStandIn mixer;
    ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        CommandDispatcher.instance = null;
        mixer = new MixerStandIn("1.0.158").start();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        mixer.close();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test if the condition is still false when runUntil gives up at its 8000 limit.
        assertTrue(runUntil(8000, condition));
    }

    static void touch(FaderView fader, int action, float y, long downTime) {
        // Every point uses x 10. The events of one gesture share downTime, and recycle returns
        // each event to its pool after dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, y, 0);
        fader.dispatchTouchEvent(event);
        event.recycle();
    }

    static float sent(MixerStandIn mixer, String address) {
        Object value = mixer.store.get(address);
        // Returns NaN when nothing, or something other than a Float, was stored. NaN equals
        // nothing, so a waitFor on sent keeps waiting until a float arrives.
        return value instanceof Float ? (Float) value : Float.NaN;
    }

    @Test
    public void fadersSendAndFollowTheMixer() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        ((EditText) activity.progressView.ipField).setText("127.0.0.1");
        find(root, Button.class, "Connect").performClick();
        MixerPageView page = activity.contentView;
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        // names and links the mixer reports at the start show on the strips (page of mix 1)
        waitFor(() -> "IN 1".equals(MixerPageOfflineTest.text(page.stripRow.strips.get(0).nameLabel)));
        AuxStripView strip = page.stripRow.strips.get(0);
        FaderView fader = strip.fader;
        // Input 1's send on mix 1's page, which is the value strip 1 shows.
        String address = "/0011/0000/0000";

        // a value the mixer reports moves the fader, and is not sent back
        int sends = sendsTo(address);
        mixer.report(address, 0.25f);
        waitFor(() -> fader.getProgress() == 0.25f);
        // Gives 400 ms of looper time for any send the report might cause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(sends, sendsTo(address));

        // a tap above the thumb steps 1 dB up (-33.75 dB -> -33 dB) and sends it
        fader.updateThumbRect();
        // Five pixels above the thumb's top, outside the thumb, so the tap takes a step instead of
        // grabbing it.
        float above = fader.thumbRect.top - 5;
        touch(fader, MotionEvent.ACTION_DOWN, above, SystemClock.uptimeMillis());
        touch(fader, MotionEvent.ACTION_UP, above, SystemClock.uptimeMillis());
        assertEquals(-33.0, fader.getValue(), 1e-4);
        waitFor(() -> sent(mixer, address) == fader.getProgress());
        // a tap below steps 1 dB down
        fader.updateThumbRect();
        float below = fader.thumbRect.bottom + 5;
        touch(fader, MotionEvent.ACTION_DOWN, below, SystemClock.uptimeMillis());
        touch(fader, MotionEvent.ACTION_UP, below, SystemClock.uptimeMillis());
        assertEquals(-34.0, fader.getValue(), 1e-4);
        waitFor(() -> sent(mixer, address) == fader.getProgress());

        // dragging the thumb up sends the new value
        float before = fader.getProgress();
        fader.updateThumbRect();
        float y = fader.thumbRect.centerY();
        long down = SystemClock.uptimeMillis();
        touch(fader, MotionEvent.ACTION_DOWN, y, down);
        // A first move at the same y, then one 60 px higher. Since y decreases upward, the
        // progress must rise by more than 0.05.
        touch(fader, MotionEvent.ACTION_MOVE, y, down);
        touch(fader, MotionEvent.ACTION_MOVE, y - 60, down);
        touch(fader, MotionEvent.ACTION_UP, y - 60, down);
        assertTrue(fader.getProgress() > before + 0.05f);
        waitFor(() -> sent(mixer, address) == fader.getProgress());
        // Lets pending sends and echoes settle before the double-tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // a double-tap on the thumb sets 0 dB
        fader.updateThumbRect();
        // Both taps land on the thumb's centre, measured once before the first tap.
        y = fader.thumbRect.centerY();
        for (int tap = 0; tap < 2; tap++) {
            down = SystemClock.uptimeMillis();
            touch(fader, MotionEvent.ACTION_DOWN, y, down);
            touch(fader, MotionEvent.ACTION_UP, y, down);
            SystemClock.sleep(100); // the clock moves, the looper does not: no late echo moves the thumb between taps
        }
        assertEquals(0.0, fader.getValue(), 1e-4);
        waitFor(() -> sent(mixer, address) == fader.getProgress());

        // a name and a link of CH.03/CH.04 reported by the mixer
        mixer.report("/0006/0002/0035", "Vocals");
        mixer.report("/0006/0002/0034", 1f);
        AuxStripView third = page.stripRow.strips.get(2);
        // Linking hides strip 4, and the third strip's channel label shows the pair as 03-04.
        waitFor(() -> page.stripRow.strips.get(3).getVisibility() == View.GONE);
        waitFor(() -> "Vocals".equals(MixerPageOfflineTest.text(third.nameLabel)));
        assertEquals("03-04", MixerPageOfflineTest.text(third.channelLabel));
    }

    static int sendsTo(String address) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sendBundle")) {
            // A send counts only when a logged line has the address followed by a space, so longer
            // addresses with the same start do not count.
            count += item.msg.contains(address + " ") ? 1 : 0;
        }
        return count;
    }
}
