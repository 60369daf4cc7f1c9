/*
 * Exercises the mixer page's visibility and labelling rules on the offline page. The tests drive
 * the shared CommandDispatcher directly through setGateFlag, setSideFlag and channelSources, with
 * no mixer involved. start() gives each test a fresh dispatcher and activity, and the shown, range
 * and label helpers turn the strip row into lists of channel numbers and label texts that can be
 * compared. Strips are indexed from 0 while channels count from 1, so channel n is strips.get(n -
 * 1).
 */
package app.mixer.strips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.device.control.CommandDispatcher;
import app.mixer.ui.AuxStripView;
import app.ui.FaderView;

import com.daldevik.m20myremote.views.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the mixer page relies on: which strips a page shows, linked pairs, the MIX list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class MixerPageRulesTest {
    MixerPageView page;
    CommandDispatcher dispatcher;

    @Before
    public void start() {
        // Cleared before startOffline, so getInstance below returns the dispatcher this activity
        // has been using since it started.
        CommandDispatcher.instance = null;
        MainActivity activity = MixerPageOfflineTest.startOffline();
        page = activity.contentView;
        dispatcher = CommandDispatcher.getInstance();
    }

    /**
     * Lists the channel of each VISIBLE strip in row order; GONE and INVISIBLE strips are skipped,
     * so the hidden partner of a linked pair drops out.
     */
    List<Integer> shown() {
        List<Integer> channels = new ArrayList<>();
        for (AuxStripView strip : page.stripRow.strips) {
            if (strip.getVisibility() == View.VISIBLE) {
                channels.add(strip.getChannel());
            }
        }
        return channels;
    }

    /**
     * Inclusive at both ends: range(1, 24) has 24 entries.
     */
    static List<Integer> range(int from, int to) {
        List<Integer> channels = new ArrayList<>();
        for (int channel = from; channel <= to; channel++) {
            channels.add(channel);
        }
        return channels;
    }

    /**
     * Takes a 1-based channel and returns null for an empty label, via MixerPageOfflineTest.text.
     */
    String label(int channel) {
        return MixerPageOfflineTest.text(page.stripRow.strips.get(channel - 1).channelLabel);
    }

    @Test
    public void eachPageShowsItsStrips() {
        assertEquals(range(1, 24), shown()); // a mix page: inputs and FX returns, no DCAs
        page.stripRow.setPage(1);
        assertEquals(range(1, 28), shown()); // the input page: all
        page.stripRow.setPage(2);
        assertEquals(range(1, 20), shown()); // an FX page: the inputs
        assertEquals(2, page.stripRow.strips.get(0).getPage()); // strips rebound to the page
    }

    @Test
    public void aLinkedPairShowsAsOneStrip() {
        // Setting the flag for channel 3 hides its partner, channel 4 (strips.get(3)), and labels
        // channel 3 with both numbers.
        dispatcher.setGateFlag(1, 3, true, null);
        assertEquals(View.GONE, page.stripRow.strips.get(3).getVisibility());
        assertEquals("03-04", label(3));
        assertTrue(page.stripRow.strips.get(2).getLinked());
        // Clearing the flag brings channel 4 back and restores the single label.
        dispatcher.setGateFlag(1, 3, false, null);
        assertEquals(View.VISIBLE, page.stripRow.strips.get(3).getVisibility());
        assertEquals("03", label(3));
        // channels 17 and 18 are labelled by their source mode
        dispatcher.channelSources[1] = 1;
        dispatcher.channelSources[2] = 2;
        // onPairChanged(17, 1) makes the row re-read the sources without any mixer message; as the
        // asserts show, index 1 governs channel 17's label and index 2 governs channel 18's, with
        // source 1 giving TK3 and source 2 giving MT.
        page.stripRow.onPairChanged(17, 1);
        assertEquals("TK3", label(17));
        assertEquals("MT", label(18));
        // With both channels on source 1, linking 17 gives the combined TK3-4 label.
        dispatcher.channelSources[2] = 1;
        dispatcher.setGateFlag(1, 17, true, null);
        assertEquals("TK3-4", label(17));
        // only the 10 input pairs link
        dispatcher.setGateFlag(1, 21, true, null);
        // strips.get(21) is channel 22, the would-be partner of channel 21, and it stays visible
        // because that channel is outside the input pairs.
        assertEquals(View.VISIBLE, page.stripRow.strips.get(21).getVisibility());
    }

    @Test
    public void theMixListLeavesOutLinkedMixes() {
        // Linking mix 1 here removes its partner, mix 2, from the MIX list and marks the main
        // strip as linked.
        dispatcher.setSideFlag(26, 1, true, null);
        List<String> names = new ArrayList<>();
        for (CommandDispatcher.Choice choice : page.editView.getMixValues()) {
            names.add(choice.name);
        }
        // Eight mixes minus the one linked partner gives 7.
        assertEquals(7, names.size());
        assertFalse(names.contains(dispatcher.getDefaultName(26, 2)));
        assertTrue(page.mainStrip.getLinked()); // the main strip of mix 1 shows the pair
        // the entry after the gap selects mix 3
        page.editView.setMix(1);
        // setMix takes a list position; mix 3 lands on page 8, which matches MIX 5 landing on page
        // 10 in MixerPageMenuTest.
        assertEquals(8, page.stripRow.getPage());
        assertEquals(dispatcher.getDefaultName(26, 3), MixerPageOfflineTest.text(page.mainStrip.channelLabel));
    }

    @Test
    public void doubleTapSetsNothingWhileOffline() {
        FaderView fader = page.stripRow.strips.get(0).fader;
        float before = fader.getProgress();
        // The fader must start away from the 0 dB position, or a double tap that moved it there
        // could not be told apart from one that did nothing.
        assertTrue(before != (float) fader.valueToProgress(0));
        // Refreshes thumbRect so the taps land on the thumb's current vertical centre.
        fader.updateThumbRect();
        for (int tap = 0; tap < 2; tap++) {
            // A fresh timestamp for each tap, with both taps sent back to back, so they arrive as
            // a quick double tap at x 10.
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action, 10, fader.thumbRect.centerY(), 0);
                // dispatchTouchEvent goes through the view's full touch path, unlike
                // FaderViewTest, which calls onTouchEvent directly.
                fader.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        // Compared with zero tolerance: while offline, nothing may move the fader at all.
        assertEquals(before, fader.getProgress(), 0f);
    }
}
