/*
 * Checks the Offline path: tapping Offline on the connect screen shows MixerPageView with no
 * mixer, along with its 28 aux strips, the main strip, the background image and the power button.
 * startOffline and text are static so the other tests in the package can start from the offline
 * page and read labels. The second test compares the sizes of the dispatcher's listener lists
 * before and after one activity is destroyed and another is started. If a screen failed to leave
 * the dispatcher, the second set of counts would come out larger.
 */
package app.mixer.strips;

import static com.daldevik.m20myremote.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.control.CommandDispatcher;
import app.mixer.ui.AuxStripView;

import com.daldevik.m20myremote.views.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The connect screen's Offline button opens the mixer page with no mixer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class MixerPageOfflineTest {

    /** Starts MainActivity and taps the connect screen's Offline button. */
    static MainActivity startOffline() {
        // Builds a fresh controller; the overload below lets a caller keep the controller so it
        // can destroy the activity later.
        return startOffline(Robolectric.buildActivity(MainActivity.class));
    }

    static MainActivity startOffline(ActivityController<MainActivity> controller) {
        // setup() takes the activity through creation until it is visible, before the button is
        // looked up.
        MainActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // find returns the first Button whose text is exactly Offline; if there is none it returns
        // null and this line throws.
        find(activity.getWindow().getDecorView(), Button.class, "Offline").performClick();
        // Idles again so the click's posted work has run before the caller inspects views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }


    /**
     * Maps both null and empty text to null, so an unlabelled strip compares equal to a null in an
     * expected list.
     */
    static String text(TextView view) {
        return view.getText() == null || view.getText().length() == 0 ? null : view.getText().toString();
    }

    @Before
    public void fresh() {
        // Clears the shared dispatcher so each test's activity starts from a new one.
        CommandDispatcher.instance = null;
    }

    @Test
    public void offlineOpensTheMixerPageWithItsStrips() {
        MainActivity activity = startOffline();
        MixerPageView page = activity.contentView;
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.INVISIBLE, activity.progressView.getVisibility());

        List<String> names = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (AuxStripView strip : page.stripRow.strips) {
            names.add(text(strip.nameLabel));
            labels.add(text(strip.channelLabel));
        }
        List<String> expectedNames = new ArrayList<>();
        List<String> expectedLabels = new ArrayList<>();
        // Expected layout of the 28 strips: channels 1-20 are CH.01 to CH.20 with a two-digit
        // label, 21-24 are FX1 RTN to FX4 RTN with no label, and 25-28 are DCA 1 to DCA 4 with the
        // same name and label; for example, channel 22 gives FX2 RTN and a null label.
        for (int channel = 1; channel <= 28; channel++) {
            expectedNames.add(channel <= 20 ? String.format("CH.%02d", channel)
                    : channel <= 24 ? "FX" + (channel - 20) + " RTN" : "DCA " + (channel - 24));
            expectedLabels.add(channel <= 20 ? String.format("%02d", channel) : channel <= 24 ? null : "DCA " + (channel - 24));
        }
        assertEquals(expectedNames, names);
        assertEquals(expectedLabels, labels);

        // the main strip with the first mix's name, the background and the power button
        assertEquals(View.VISIBLE, page.mainStrip.getVisibility());
        assertEquals("MIX1 OUT", text(page.mainStrip.channelLabel));
        // Child 0 of mainView must be the background ImageView, so it is drawn before the other
        // children.
        assertEquals(View.VISIBLE, activity.mainView.getChildAt(0).getVisibility());
        assertTrue(activity.mainView.getChildAt(0) instanceof ImageView);
        // The power button must be a direct child of mainView.
        assertEquals(activity.mainView, activity.powerButton.getParent());
        assertEquals(View.VISIBLE, activity.powerButton.getVisibility());
    }

    /** Sizes of the dispatcher's lists that the activity, its page, menu, strip row and strips join. */
    static String joined(MainActivity activity) {
        // Reads the activity's own dispatcher; each entry is a count of registered listeners, and
        // toString turns the ten counts into one string that can be compared.
        CommandDispatcher cd = activity.device;
        MixerPageView page = activity.contentView;
        return Arrays.asList(cd.viewListeners.size(), cd.clockListeners.size(), cd.deviceStatusListeners.size(),
                cd.channelListeners2.size(), cd.cellListeners.size(), cd.routeListeners.size(), cd.levelListeners.size(),
                cd.tickListeners.size(), page.stripRow.strips.get(0).binding.clipListeners.size(),
                page.mainStrip.binding.clipListeners.size()).toString();
    }

    @Test
    public void aClosedScreenLeavesTheDispatcherWhenTheAppIsOpenedAgain() {
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class);
        // The first activity is started through a controller kept here so it can be destroyed; its
        // counts are taken while it is still live.
        String once = joined(startOffline(closed));
        closed.pause().stop().destroy();
        // CommandDispatcher.instance is not cleared in between, so if the second activity reuses
        // the shared dispatcher the counts can only match when the destroyed screen removed
        // everything it joined.
        assertEquals(once, joined(startOffline()));
    }
}
