/*
 * Builds one mixer page from three parts: a scrolling row of aux strips inside rowPanel, a
 * 134-pixel main strip pinned to the right edge, and a MainMenuView that fills the row's area
 * while edit mode is on. The main strip's edit button switches between the row and the menu.
 * onMixChanged loads that mix page into both the row and the main strip and leaves edit mode. The
 * page registers with the shared CommandDispatcher for model and flag callbacks when it is built
 * and unregisters on detach. The row is active only while the page is active and the menu is
 * hidden.
 */
package app.mixer.strips;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.device.control.CommandDispatcher;
import app.device.control.DeviceConnection;
import app.mixer.ui.ChannelStripView;
import app.ui.Activatable;
import app.ui.ViewUtils;

import com.daldevik.m20myremote.R;

public class MixerPageView extends RelativeLayout implements
        CommandDispatcher.FlagListener2,
        CommandDispatcher.ModelListener,
        MainMenuView.MixSelectListener,
        Activatable {
    public final int width;
    public final CommandDispatcher state;
    public final DeviceConnection manager;
    public final int totalWidth;
    public final int totalHeight;
    public final int contentWidth;
    public final int contentHeight;
    public StripScrollView stripRow;
    public MainMenuView editView;
    public RelativeLayout rowPanel;
    public ChannelStripView mainStrip;
    public boolean active = false;

    public MixerPageView(Context context, DeviceConnection manager, int width) {
        super(context);
        this.manager = manager;
        int actualWidth = width / 2;
        this.width = width;
        this.state = CommandDispatcher.getInstance();
        DeviceConnection.DeviceModel model = this.state.deviceModel;

        // Layout arithmetic: with width 1000, totalWidth is 1450 and contentWidth is 1450 - 134 -
        // 2 = 1314, and the main strip is placed at leftMargin 1316, so the two areas are 2 pixels
        // apart.
        this.totalWidth = width + 450;
        this.totalHeight = 450;
        this.contentWidth = totalWidth - 134 - 2;
        this.contentHeight = totalHeight;

        this.rowPanel = new RelativeLayout(this.getContext());
        // The row starts on page 1 with 28 channel strips. showPage later moves it to a mix page.
        this.stripRow = new StripScrollView(this.getContext(), this.getManager(), this.width, 1, 28);
        ViewUtils.addViewWithMargins(this.rowPanel, this.stripRow, contentWidth, contentHeight, 0, 0);
        this.mainStrip = new ChannelStripView(
                this.getContext(),
                this.getManager(),
                1,
                1,
                0,
                false,
                false,
                ChannelStripView.getFadersBackgroundResource(),
                ChannelStripView.getFaderThumb(),
                ChannelStripView.resolveNameColor(this.getContext()),
                ChannelStripView.resolveIdentifierColor(this.getContext())
        );
        this.mainStrip.setOnStripChangeListener(new PageStripListener(this));
        LayoutParams layoutParams = new LayoutParams(134, 450);
        layoutParams.leftMargin = totalWidth - 134;
        layoutParams.topMargin = 0;
        this.mainStrip.setLayoutParams(layoutParams);
        // Stays hidden until showPage receives a non-null title.
        this.mainStrip.setVisibility(INVISIBLE);
        this.addView(this.mainStrip);
        this.editView = new MainMenuView(this.getContext(), this.getManager(), this, contentWidth);
        this.editView.setVisibility(INVISIBLE);
        // editView is added before rowPanel, so rowPanel is drawn on top of it. setEditViewActive
        // switches between them by visibility, not by z-order.
        ViewUtils.addViewWithMargins(this, this.editView, contentWidth, contentHeight, 0, 0);
        layoutParams = new LayoutParams(totalWidth, totalHeight);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        this.rowPanel.setLayoutParams(layoutParams);
        this.addView(this.rowPanel);
        state.deviceStatusListeners.add(this);
        // The replay must come after mainStrip, editView and rowPanel exist. onModelChanged ends
        // in showPage(6, name) and setEditViewActive(false), and both touch all three views.
        this.onModelChanged(state.deviceModel);
        state.cellListeners.add(this);
        for (int index = 0; index < state.onStates.size(); ++index) {
            // Replays the current on-states: entry i belongs to odd channel 2i+1, so index 0 is
            // channel 1 and index 3 is channel 7.
            this.onFlagChanged((index * 2) + 1, state.onStates.get(index));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.state.deviceStatusListeners.remove(this);
        this.state.cellListeners.remove(this);
    }

    public static void forwardStripChange(MixerPageView mixerPage, ChannelStripView strip) {
        mixerPage.toggleEditView();
    }

    /**
     * Shows exactly one of rowPanel and editView, keeps the edit button's toggle state in step,
     * and recomputes whether the row is active.
     */
    private void setEditViewActive(boolean active) {
        this.rowPanel.setVisibility(active ? INVISIBLE : VISIBLE);
        this.editView.setVisibility(active ? VISIBLE : INVISIBLE);
        this.mainStrip.getEditButton().setToggleState(active);
        this.updateRowActive();
    }

    public final void showPage(int page, String title) {
        this.stripRow.setPage(page);
        this.setStripPage(page);
        this.mainStrip.setChannelText(title);
        this.mainStrip.setVisibility(title == null ? INVISIBLE : VISIBLE);
    }

    public DeviceConnection getManager() {
        return this.manager;
    }

    @Override
    public void setActive(boolean active) {
        if (active == this.active) {
            return;
        }

        this.active = active;
        this.updateRowActive();
    }

    /**
     * Mix pages map to a main-strip channel as page - 5, so page 6 gives channel 1 and page 9
     * gives channel 4. The strip is then set to page 26, and the fader's on-state becomes both its
     * linked flag and type 2 (type 1 when off). Other pages keep their number with channel 0 and
     * unlinked. Reconfiguring is skipped when page, channel and link are already the same.
     */
    public void setStripPage(int page) {
        boolean on = false;
        int channel = 0;
        if (DeviceConnection.isMixPage(page)) {
            channel = page - 6 + 1;
            on = this.state.isFaderOn(channel);
            page = 26;
        }
        if (this.mainStrip.getPage() == page && this.mainStrip.getChannel() == channel && this.mainStrip.getLinked() == on) {
            return;
        }
        this.mainStrip.reconfigure(
                on ? 2 : 1,
                page,
                channel,
                on,
                false,
                ChannelStripView.getFadersBackgroundResource(),
                ChannelStripView.getFaderThumb(),
                ContextCompat.getColor(this.getContext(), R.color.strip_main_name),
                ContextCompat.getColor(this.getContext(), R.color.strip_identifier)
        );
    }

    @Override
    public void onMixChanged(int idx, String name) {
        this.showPage(idx + 6, name);
        this.setEditViewActive(false);
    }

    public final void toggleEditView() {
        this.setEditViewActive(!(this.editView.getVisibility() == VISIBLE));
    }

    public final void updateRowActive() {
        // The row is active only when this page is active and the menu is not visible.
        this.stripRow.setActive(this.active && (this.editView.getVisibility() == VISIBLE ? false : true));
    }

    /**
     * Acts only when the main strip shows page 26 for this channel and its linked state differs
     * from the flag. It then recomputes the strip from the row's page, so the new linked value
     * comes from isFaderOn, not from the argument.
     */
    public void refreshLinked(int channel, boolean linked) {
        int page = this.mainStrip.getPage();
        if (26 != page) {
            return;
        }

        int stripChannel = this.mainStrip.getChannel();
        if (channel != stripChannel) {
            return;
        }

        if (this.mainStrip.getLinked() == linked) {
            return;
        }

        this.setStripPage(this.stripRow.getPage());
    }

    @Override
    public void onModelChanged(DeviceConnection.DeviceModel model) {
        DeviceConnection.DeviceModel value = this.state.deviceModel;
        this.onRefresh();
        // The first input's name from the current channel layout becomes the title for mix 0.
        String mixDisplayName = this.state.buildChannelLayout().inputs[0].name;
        this.onMixChanged(0, mixDisplayName);
    }

    public void onRefresh() {
    }

    @Override
    public void onFlagChanged(int channel, boolean linked) {
        this.refreshLinked(channel, linked);
    }

}
