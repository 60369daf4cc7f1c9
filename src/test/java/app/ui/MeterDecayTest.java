package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldevik.ApplicationRcf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** LevelMeterView: a new level is held as a peak and falls back on each tick by 0.85 per 25 ms elapsed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land", instrumentedPackages = "app.ui") // System.nanoTime() on the fake clock
public class MeterDecayTest {

    @Test
    public void peakHoldsAndDecaysWithElapsedTime() {
        LevelMeterView meter = new LevelMeterView(RuntimeEnvironment.getApplication(), ApplicationRcf.bitmaps, 1);
        meter.onAmountRefresh(0.5f);
        meter.onAmountRefresh(0.25f); // lower than the held peak: ignored
        assertEquals(0.5, meter.targetLevel, 0);
        // displayLevel is targetLevel converted to dB and then to the meter's fraction.
        assertEquals(meter.valueToFraction(meter.toDecibels(0.5)), meter.displayLevel, 1e-9);

        meter.onRefresh(); // no time elapsed: nothing to decay
        assertEquals(0.5, meter.targetLevel, 0);

        // 100 ms is 4 steps of 25 ms: 0.5 * 0.85^4, about 0.261.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        meter.onRefresh();
        assertEquals(0.5 * Math.pow(0.85, 4), meter.targetLevel, 1e-6);
        assertEquals(meter.valueToFraction(meter.toDecibels(meter.targetLevel)), meter.displayLevel, 1e-9);

        meter.onAmountRefresh(0.4f); // higher than the decayed level: taken
        assertEquals(0.4, meter.targetLevel, 1e-6);

        meter.setMeterWithValue(0.000001);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Four steps from 1e-6 would still leave about 5e-7, so an exact 0 shows the floor
        // cut-off.
        meter.onRefresh(); // below the floor: drops to silence
        assertEquals(0, meter.targetLevel, 0);
    }
}
