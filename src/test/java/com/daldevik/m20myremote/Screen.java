package com.daldevik.m20myremote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests and the start do on the app's screen: find a view, run the main looper. */
public final class Screen {

    private Screen() {
    }

    /** The first view of this type under view (with this text, unless text is null). */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        // The cast to TextView runs only when text is given, so pass null text for types that are
        // not TextViews.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper until done holds or millis of fake time have passed; the fake clock
     * follows real time, so network replies can arrive. Returns whether done holds.
     */
    public static boolean runUntil(long millis, BooleanSupplier done) throws InterruptedException {
        // done is checked before each 20 ms step, so the wait can run up to 20 ms over. The sleep
        // lets real time pass so replies from other threads arrive. With a done that is always
        // false, the call takes the full time.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked again, so a condition met during the last step still counts.
        return done.getAsBoolean();
    }
}
