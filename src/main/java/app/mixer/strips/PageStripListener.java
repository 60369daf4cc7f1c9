/*
 * Passes the main strip's edit-button toggle to its MixerPageView. The page flips edit mode from
 * its own visibility state, not from the button's value.
 */
package app.mixer.strips;

import app.mixer.ui.ChannelStripView;
import app.ui.ToggleImageButton;

public class PageStripListener extends ChannelStripView.ChannelStripListener {
    public final MixerPageView owner;

    public PageStripListener(MixerPageView owner) {
        this.owner = owner;
    }

    @Override
    public void onEditToggled(ChannelStripView strip, ToggleImageButton toggle, boolean on) {
        MixerPageView.forwardStripChange(this.owner, strip);
    }
}
