/*
 * Checks FaderView's mapping between progress and dB, and the one-dB steps taken by taps above and
 * below the thumb. fader() builds a laid-out 62 by 390 fader with a blank thumb and a listener
 * that logs each callback to calls. Its onFaderUp and onFaderDown step the fader, so the log shows
 * each tap's callback followed by the progress it sent. Taps go straight to onTouchEvent.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FaderView's dB rules: the 0 dB position, 1 dB steps, and taps at the ends of the track. */
@RunWith(RobolectricTestRunner.class)
public class FaderViewTest {
    final List<String> calls = new ArrayList<>();

    FaderView fader() {
        FaderView fader = new FaderView(RuntimeEnvironment.getApplication());
        // The thumb size and the layout fix thumbRect, which the tap test aims 5 px above and
        // below.
        fader.setThumb(Bitmap.createBitmap(62, 40, Bitmap.Config.ARGB_8888));
        fader.layout(0, 0, 62, 390);
        fader.setOnFaderChangeListener(new FaderView.OnFaderChangeListener() {
            public void onProgressChanged(FaderView f, float progress) { calls.add("sent " + progress); }
            public void onFaderUp(FaderView f) { calls.add("up"); f.increment(); }
            public void onFaderDown(FaderView f) { calls.add("down"); f.decrement(); }
            public void onDoubleTap(FaderView f) { calls.add("double"); }
        });
        return fader;
    }

    static void tap(FaderView fader, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
            fader.onTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void zeroDbSitsAtItsTableEntry() {
        FaderView fader = fader();
        // 0 dB sits at progress 13/17, about 0.7647, and mapping back from that progress gives 0
        // dB.
        assertEquals(13 / 17.0, fader.valueToProgress(0), 1e-9);
        fader.setProgress(13 / 17f);
        assertEquals(0.0, fader.getValue(), 1e-4);
        assertEquals(1.0, fader.valueToProgress(10), 1e-9); // +10 dB at the top, -90 dB at the bottom
        assertEquals(0.0, fader.valueToProgress(-90), 1e-9);
        fader.setProgress(0.5f);
        assertEquals(-12.5, fader.getValue(), 1e-4); // between the -15 and -10 entries
    }

    @Test
    public void tapsStepOneDbAndStopAtTheEnds() {
        FaderView fader = fader();
        fader.setProgress(0.25f); // -33.75 dB
        fader.updateThumbRect();
        // A tap 5 px above the thumb steps up: from -33.75 dB the value goes to -33, the next
        // whole dB above.
        tap(fader, fader.thumbRect.top - 5);
        assertEquals(-33.0, fader.getValue(), 1e-4); // rounds to whole dB
        fader.updateThumbRect();
        // Two taps below the thumb step down twice, from -33 to -34 and then to -35.
        tap(fader, fader.thumbRect.bottom + 5);
        tap(fader, fader.thumbRect.bottom + 5);
        assertEquals(-35.0, fader.getValue(), 1e-4);
        // Each callback is logged before the listener steps the fader, so each up or down is
        // followed by the progress sent for the new value.
        assertEquals(List.of("up", "sent " + (float) fader.valueToProgress(-33), "down",
                "sent " + (float) fader.valueToProgress(-34), "down", "sent " + (float) fader.valueToProgress(-35)), calls);
        // steps stop at +10 dB and -90 dB: nothing more is sent
        calls.clear();
        // At progress 1 (+10 dB) and progress 0 (-90 dB) the steps send nothing; setProgress
        // itself logs nothing either, or calls would not be empty.
        fader.setProgress(1f);
        fader.increment();
        fader.setProgress(0f);
        fader.decrement();
        assertEquals(List.of(), calls);
    }
}
