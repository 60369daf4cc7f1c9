package app.mixer.strips;

import static com.daldevik.m20myremote.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.device.control.CommandDispatcher;
import app.mixer.ui.OptionListView;

import com.daldevik.m20myremote.views.MainActivity;

import java.util.ArrayList;
import java.util.List;

import mixer.MixerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The main strip's edit button, the menu and its MIX popup, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class MixerPageMenuTest {
    /**
     * Started before each test and closed after it; values put in its store before connecting are
     * what the page later reflects.
     */
    MixerStandIn mixer;
    /**
     * Null until a test builds the activity, which is why stop() checks it before tearing down.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // Cleared so the activity built in the test does not reuse a dispatcher left by an earlier
        // test.
        CommandDispatcher.instance = null;
        mixer = new MixerStandIn("1.0.158").start();
    }

    @After
    public void stop() {
        if (controller != null) {
            // Runs the activity through pause, stop and destroy before the mixer it was connected
            // to is closed.
            controller.pause().stop().destroy();
        }
        mixer.close();
    }

    @Test
    public void editShowsTheMenuAndMixSelectsAMixPage() throws Exception {
        mixer.store.put("/0043/0004/0035", 1f); // mix 3 linked to mix 4
        mixer.store.put("/0015/0000/0000", 0.3f); // CH.01's send to mix 5
        // Both store entries are set before the activity exists, so they are already there when
        // the app first asks after connecting.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Idled twice, as MixerPageOfflineTest.startOffline also does, before the connect screen
        // is touched.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // Points the app at the MixerStandIn started in start().
        activity.progressView.ipField.setText("127.0.0.1");
        find(activity.getWindow().getDecorView(), Button.class, "Connect").performClick();
        MixerPageView page = activity.contentView;
        MainMenuView menu = page.editView;
        // waitFor, from MixerPageFaderTest, keeps polling while the connection is made; the
        // display text then shows the version the MixerStandIn was created with.
        MixerPageFaderTest.waitFor(() -> page.getVisibility() == View.VISIBLE);
        MixerPageFaderTest.waitFor(() -> "1.0.158".equals(menu.displayText.getText().toString()));

        // edit swaps the strip row for the menu, and back
        page.mainStrip.getEditButton().performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.INVISIBLE, page.rowPanel.getVisibility());
        assertTrue(texts(menu).containsAll(List.of("MyRemote", "1.0 build 1", "1.0.158")));
        page.mainStrip.getEditButton().performClick();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, page.rowPanel.getVisibility());

        // MIX lists the mixes without mix 4 (linked to mix 3); choosing MIX 5 shows its page
        page.mainStrip.getEditButton().performClick();
        // mixToggle opens a PopupWindow, and Robolectric's application shadow returns the most
        // recent one.
        menu.mixToggle.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<String> items = texts(((OptionListView) popup.getContentView()).list);
        // Seven entries, because mix 4 is dropped as mix 3's partner, so MIX 5 is the fourth item
        // rather than the fifth.
        assertEquals(List.of("MIX 1", "MIX 2", "MIX 3", "MIX 5", "MIX 6", "MIX 7", "MIX 8"), items);
        View mix5 = findText(((OptionListView) popup.getContentView()).list, "MIX 5");
        mix5.performClick();
        // Idles so work posted by the click has run before the popup and page are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(View.INVISIBLE, menu.getVisibility());
        // Selecting MIX 5 lands on page 10, consistent with MixerPageRulesTest, where mix 3 lands
        // on page 8.
        assertEquals(10, page.stripRow.getPage());
        assertEquals("MIX 5", MixerPageOfflineTest.text(page.mainStrip.channelLabel));
        // the page asked the mixer for mix 5's faders, and its answer moved CH.01's fader
        MixerPageFaderTest.waitFor(() -> page.stripRow.strips.get(0).fader.getProgress() == 0.3f);
    }

    /**
     * Collects the text of every non-empty TextView under view, depth first in child order; empty
     * TextViews add nothing, and a view that is neither kind yields an empty list.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Looks only at the direct children of group, not deeper, and returns the first TextView whose
     * text equals text exactly, or null; the MIX 5 lookup relies on the popup's list holding its
     * items as direct children.
     */
    static View findText(android.view.ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }
}
