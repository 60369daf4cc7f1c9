/*
 * Checks, from a fresh MainActivity, the firmware version check and the critical-busy dialog
 * against a MixerStandIn on 127.0.0.1. connect(firmware) starts the mixer with the given firmware
 * text before building the activity, waits for the Connect button and connects. The tests then
 * wait with runUntil, find dialogs by fragment tag with dialog(), and read on-screen text through
 * texts(). tearDown() destroys the activity before closing the mixer.
 */
package com.daldevik.m20myremote.views;

import static com.daldevik.m20myremote.Screen.find;
import static com.daldevik.m20myremote.Screen.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.device.control.CommandDispatcher;
import app.device.control.DeviceConnection;


import mixer.MixerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** From the app's start against the mixer stand-in: firmware check and busy indication. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // nine-patch chunks (dialog and field backgrounds)
@Config(qualifiers = "w800dp-h450dp-land")
public class FirmwareBusyTest {

    /**
     * Tests report 1 or 2 here to raise the critical_busy dialog and 0 to clear it.
     */
    static final String BUSY = "/0104/0000/0005";

    MixerStandIn mixer;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * controller and mixer stay null when connect() never ran; the activity is torn down first,
     * then closing the mixer frees UDP port 8000.
     */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            runUntil(200, () -> false);
        }
        if (mixer != null) {
            mixer.close();
        }
    }

    void connect(String firmware) throws Exception {
        // Resetting the singleton before the activity is built makes the activity create a new
        // dispatcher.
        CommandDispatcher.instance = null; // a fresh app: the dispatcher is a process-wide singleton
        mixer = new MixerStandIn(firmware).start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits up to 20000 ms for the connect screen to be ready before typing the address.
        assertTrue(runUntil(20000, () -> activity.progressView != null && activity.progressView.connectButton.isEnabled()));
        activity.progressView.ipField.setText("127.0.0.1");
        activity.progressView.connectButton.performClick();
    }

    @Test
    public void olderFirmwareGoesBackWithMessageOkClosesIt() throws Exception {
        // A build lower than 158 must bring up the update dialog and leave the app on the connect
        // screen, offline.
        connect("1.0.150");
        assertTrue(runUntil(20000, () -> dialog("request_firmware_update") != null));
        Dialog dialog = dialog("request_firmware_update").getDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Requires firmware ver. 158 or newer"));
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());
        assertEquals(View.INVISIBLE, activity.contentView.getVisibility());
        assertFalse(activity.getConnection().isOnline());

        find(dialog.getWindow().getDecorView(), TextView.class, "OK").performClick();
        // Gives the dismissal time to run; the result is ignored.
        runUntil(100, () -> false);
        assertFalse(dialog.isShowing());
        assertNull(dialog("request_firmware_update"));
    }

    @Test
    public void firmware158OpensMixerPageAndMenuShowsVersion() throws Exception {
        connect("1.0.158");
        assertTrue(runUntil(20000, () -> activity.contentView.getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, activity.progressView.getVisibility());
        assertNull(dialog("request_firmware_update"));

        activity.contentView.mainStrip.getEditButton().performClick();
        View menu = activity.contentView.editView;
        assertEquals(View.VISIBLE, menu.getVisibility());
        // texts() ends each text with a newline, so this matches the label's TextView followed
        // directly by the one holding the version.
        assertTrue(texts(menu).contains("Firmware Version:\n1.0.158\n"));

        find(menu, TextView.class, "OFFLINE").performClick();
        runUntil(100, () -> false);
        // After going offline, the version shows as -.-.
        assertTrue(texts(menu).contains("Firmware Version:\n-.-\n"));
    }

    @Test
    public void busyFloatShowsPleaseWaitZeroAndDisconnectCloseIt() throws Exception {
        connect("1.0.158");
        assertTrue(runUntil(20000, () -> activity.contentView.getVisibility() == View.VISIBLE));
        CommandDispatcher.getInstance().setStatus(1, null, null); // another busy source lights the LED
        assertTrue(activity.toggleButton.on);

        // report() stores the value and sends it to every client that has messaged the mixer,
        // including this app.
        mixer.report(BUSY, 1f);
        assertTrue(runUntil(10000, () -> dialog("critical_busy") != null));
        DialogFragment busy = dialog("critical_busy");
        assertTrue(busy.getDialog().isShowing());
        // The busy dialog cannot be cancelled by the user.
        assertFalse(busy.isCancelable());
        assertTrue(texts(busy.getDialog().getWindow().getDecorView()).contains("Please wait..."));

        mixer.report(BUSY, 0f);
        assertTrue(runUntil(10000, () -> dialog("critical_busy") == null));
        // After busy returns to 0, the dialog must be gone or no longer showing.
        assertFalse(busy.getDialog() != null && busy.getDialog().isShowing());
        // The LED goes off even though the status was set from another source before the busy
        // report.
        assertFalse(activity.toggleButton.on);

        // Any value other than 0, here 2, must show the dialog again.
        mixer.report(BUSY, 2f);
        assertTrue(runUntil(10000, () -> dialog("critical_busy") != null));
        // Going offline must close the busy dialog without a 0 report from the mixer.
        activity.getConnection().setConnectionMode(DeviceConnection.ConnectionMode.Offline);
        assertTrue(runUntil(1000, () -> dialog("critical_busy") == null));
    }

    /**
     * Returns null when no fragment carries the tag.
     */
    DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }


    /**
     * Walks the view tree depth first and adds each TextView's text followed by a newline. A label
     * "Firmware Version:" followed by a view showing 1.0.158 gives "Firmware Version:\n1.0.158\n".
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

}
