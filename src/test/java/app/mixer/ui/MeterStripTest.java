/*
 * Runs the app against a MixerStandIn seeded with levels for mixes 1 to 3 and checks that the main
 * strip's meters show the level of the mix on screen. That covers the mono meter for a single mix,
 * the left and right meters once mixes 1 and 2 are linked, the new mix after MIX selects another,
 * and a fall towards silence once the mixer is closed. Timing comes from Screen.runUntil, which
 * advances the main looper while real time passes so network data can arrive. assertShows takes
 * the highest target level over half a second and checks it in decibels against the range the
 * mixer's varying output allows.
 */
package app.mixer.ui;

import static com.daldevik.m20myremote.Screen.find;
import static com.daldevik.m20myremote.Screen.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.device.control.CommandDispatcher;
import app.mixer.strips.MixerPageView;
import app.ui.LevelMeterView;

import com.daldevik.m20myremote.views.MainActivity;


import mixer.MixerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J14: the main strip's meters follow the mixer's VU stream for the mix it shows, and fall back when it stops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class MeterStripTest {

    @Test
    public void mainStripMetersFollowTheMixerStream() throws Exception {
        MixerStandIn mixer = new MixerStandIn("1.0.158");
        mixer.store.put(MixerStandIn.address(43, 2, 0), 1.0f); // mix 1
        mixer.store.put(MixerStandIn.address(43, 3, 0), 0.2f); // mix 2
        mixer.store.put(MixerStandIn.address(43, 4, 0), 0.6f); // mix 3
        // Started only after the store is filled, so these levels are in place before any
        // connection.
        mixer.start();
        // Declared outside the try so the finally block can destroy the activity; it stays null if
        // setup itself failed.
        ActivityController<MainActivity> controller = null;
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            View root = controller.get().getWindow().getDecorView();
            ((EditText) find(root, EditText.class, null)).setText("127.0.0.1");
            find(root, Button.class, "Connect").performClick();
            ChannelStripView strip = ((MixerPageView) find(root, MixerPageView.class, null)).mainStrip;
            // Waits up to 5 s of looper time for the dispatcher to report a connection.
            runUntil(5000, () -> CommandDispatcher.getInstance().connected);
            runUntil(1500, () -> false); // a level left in the dispatcher by earlier tests falls away

            // Mix 1 is shown first, and it was seeded at 1.0.
            assertShows(strip.monoMeter, 1.0f);

            mixer.report(MixerStandIn.address(43, 2, 35), 1f); // mixes 1 and 2 linked
            // runUntil does not fail when it times out; the assertions after it catch a link that
            // never arrived.
            runUntil(3000, () -> strip.linked);
            runUntil(1500, () -> false); // linking copies mix 1's level to mix 2 once (Clip.setEnabled)
            assertEquals(View.VISIBLE, strip.leftMeter.getVisibility());
            assertShows(strip.leftMeter, 1.0f);
            // Once linked, the left meter follows mix 1 and the right meter follows mix 2, which
            // was seeded at 0.2.
            assertShows(strip.rightMeter, 0.2f);

            strip.getEditButton().performClick();
            find(root, Button.class, "MIX").performClick();
            View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // findViewWithTag(1) picks the list entry whose tag is the position 1.
            list.findViewWithTag(1).performClick(); // the second mix listed: MIX 3, as MIX 2 is linked to MIX 1
            runUntil(3000, () -> strip.channel == 3);
            // Mix 3's seeded 0.6 should now show on the mono meter.
            assertShows(strip.monoMeter, 0.6f);

            // The live level is recorded before the mixer closes, so the fall can be measured
            // against it.
            double level = strip.monoMeter.targetLevel;
            mixer.close();
            runUntil(1500, () -> false);
            // After 1.5 s without data the level must be below a hundredth of the recorded one.
            assertTrue(strip.monoMeter.targetLevel < level / 100);
        } finally {
            // Closes the mixer and destroys the activity whether or not the assertions passed.
            mixer.close();
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        }
    }

    // The stand-in streams round(level * 125 * wobble), wobble 0.7..1, as dB over a 60 dB range.
    static void assertShows(LevelMeterView meter, float level) throws InterruptedException {
        // A one-element array, so the lambda can update the running maximum.
        double[] peak = {0};
        // The supplier always returns false, so sampling runs for the full 500 ms and keeps the
        // highest level seen.
        runUntil(500, () -> { peak[0] = Math.max(peak[0], meter.targetLevel); return false; });
        double db = meter.toDecibels(peak[0]);
        // For level 0.2 the window runs from 60 * (0.14 - 1) - 1 = -52.6 dB to 60 * (0.2 - 1) + 1
        // = -47 dB: the lower end uses the smallest wobble, 0.7, and each end gets 1 dB of slack
        // for rounding.
        assertTrue(level + ": " + db, db >= 60 * (0.7 * level - 1) - 1 && db <= 60 * (level - 1) + 1);
    }


}
