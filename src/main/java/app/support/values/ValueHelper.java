/*
 * Moves a Clip's fader and pan together: the fader value goes to setRotation and the pan value to
 * setPivot, each with its own listener argument.
 */
package app.support.values;

import app.device.control.CommandDispatcher.Clip;
import app.device.control.CommandDispatcher.ClipListener;

/** Sets a Clip's fader (rotation) and pan (pivot). */
public final class ValueHelper {

    private ValueHelper() {
    }

    public static void apply(float fader, Clip clip, ClipListener faderSkip, float pan, ClipListener panSkip) {
        clip.setRotation(fader, faderSkip);
        clip.setPivot(pan, panSkip);
    }
}
