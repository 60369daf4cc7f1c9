/*
 * Every wait here runs the main looper for a fixed span with done always false, so it lasts its
 * full length instead of ending on a condition. Output goes to standard output: one line for the
 * picture path, then one line for each visible non-empty text. The texts of a dialog follow if one
 * is showing.
 */
package com.daldevik.m20myremote;

import static com.daldevik.m20myremote.Screen.find;
import static com.daldevik.m20myremote.Screen.runUntil;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevik.m20myremote.views.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the host's part of running the app (Robolectric stands in for the device).
 * Launches ApplicationRcf and MainActivity, runs the main looper, saves target/start.png and
 * prints the texts on screen. With -Dmixer=ADDRESS it first types ADDRESS into the Mixer IP
 * field and taps Connect. Not a test of behaviour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        // Three seconds let start-up work settle before the screen is read or typed into.
        runUntil(3000, () -> false);

        // With the empty default, the connect step is skipped.
        String mixer = System.getProperty("mixer", "");
        if (!mixer.isEmpty()) {
            // The first EditText found is taken as the IP field.
            EditText ip = find(root, EditText.class, null);
            ip.setText(mixer);
            find(root, Button.class, "Connect").performClick();
            // Eight seconds of looper time, tied to real time by runUntil, for the connection
            // attempt to finish.
            runUntil(8000, () -> false);
        }

        // The bitmap is sized from the root's laid-out width and height, and draw renders the
        // whole tree into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path: the target directory must exist under the working directory, or opening
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
        printTexts(root);
        // getLatestDialog can return a dialog that has already been dismissed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            printTexts(dialog.getWindow().getDecorView());
        }
        controller.pause().stop().destroy();
    }



    /**
     * Returns at any view that is not VISIBLE, skipping its whole subtree, so hidden panels print
     * nothing; the rest print in tree order.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
