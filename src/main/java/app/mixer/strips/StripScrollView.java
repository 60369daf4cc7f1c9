/*
 * Provides a horizontally scrolling row of AuxStripView faders, one 85-pixel strip per channel
 * from 1 to channelCount, held in a LinearLayout. The row is bound to a page number: setPage takes
 * that page's ChannelStrip data from the dispatcher, reconfigures every strip, and sends the
 * page's control refs to the device when the row is active. Dispatcher callbacks for gate flags,
 * pairing and model changes keep each strip's linking, visibility and labels current. setup
 * registers the three listeners and replays the current state, and onDetachedFromWindow removes
 * them again.
 */
package app.mixer.strips;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.device.AppSettings2;
import app.device.control.CommandDispatcher;
import app.device.control.DeviceConnection;
import app.mixer.ui.AuxStripView;
import app.ui.Activatable;
import app.ui.Translucent;
import app.ui.ViewUtils;

import com.daldevik.m20myremote.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class StripScrollView extends HorizontalScrollView
        implements Translucent,
        CommandDispatcher.BusToggleListener,
        CommandDispatcher.PairListener,
        CommandDispatcher.ModelListener,
        Activatable,
        AppSettings2 {
    public final int width;
    public final CommandDispatcher state;
    public final DeviceConnection manager;
    public final int channelCount;
    public CommandDispatcher.ChannelStrip pageData;
    public int page;
    public boolean active = false;
    public ArrayList<AuxStripView> strips = new ArrayList<>();
    public LinearLayout stripLayout;

    public StripScrollView(Context context, DeviceConnection manager, int width, int page, int channels) {
        super(context);
        this.manager = manager;
        this.width = width;
        this.state = CommandDispatcher.getInstance();
        this.page = page;
        this.pageData = state.getChannelStrip(page);
        this.channelCount = channels;
        // All fields must be set first, because setup builds the strips from page and
        // channelCount.
        setup();
    }

    /**
     * The name comes from channelNames indexed by channel number. Channels 1 to 20 use their
     * channel label, or "label-nextlabel" when linked, with "TK3-TK4" shortened to "TK3-4". DCA
     * slots show "DCA n" with n = channel - 24, so channel 25 shows "DCA 1". Any other channel
     * gets null channel text.
     */
    public static void setStripTexts(AuxStripView strip) {
        int channel = strip.getChannel();
        boolean linked = strip.getLinked();

        CommandDispatcher dispatcher = CommandDispatcher.getInstance();
        String channelText = null;
        strip.setNameText(dispatcher.channelNames[channel]);

        if (DeviceConnection.isChannel1To20(channel)) {
            channelText = linked
                    ? String.format("%s-%s", DeviceConnection.channelLabel(channel), DeviceConnection.channelLabel(channel + 1))
                    : DeviceConnection.channelLabel(channel);
            if ("TK3-TK4".equals(channelText)) {
                channelText = "TK3-4";
            }
        } else if ((channel > 20) && (channel <= 20)) {
            int trackNumber = channel - 20;
            channelText = linked
                    ? String.format(Locale.ROOT, "TK%d-%d", trackNumber, trackNumber + 1)
                    : String.format(Locale.ROOT, "TK%d", trackNumber);
        } else if (DeviceConnection.isDcaSlot(channel)) {
            channelText = String.format(Locale.ROOT, "DCA %d", channel - 24);
        }

        strip.setChannelText(channelText);
    }

    /**
     * Strips are created in channel order and appended to both the layout and the strips list, so
     * strips.get(channel - 1) is always that channel's strip. setStripLinked and refreshStripsFor
     * depend on that indexing. Channels up to 20 get type 1 and higher channels type 2. Each strip
     * starts unlinked and not gone.
     */
    public AuxStripView createStrip(int channel) {
        Context context = this.getContext();
        DeviceConnection manager = this.getManager();
        int page = this.page;
        CommandDispatcher dispatcher = CommandDispatcher.getInstance();
        int type = channel <= 20 ? 1 : 2;

        AuxStripView strip = new AuxStripView(
                context,
                manager,
                type,
                page,
                channel,
                false,
                false,
                AuxStripView.getFadersBackgroundResource(),
                AuxStripView.getFaderThumb(),
                AuxStripView.resolveNameColor(context),
                AuxStripView.resolveIdentifierColor(context)
        );
        setStripTexts(strip);
        AuxStripView localStrip = this.addStripView(strip);
        localStrip.setOnRemoteStripChangeListener(new AuxStripView.AuxStripListener());
        this.strips.add(localStrip);
        return localStrip;
    }

    public void initLayout() {
        this.stripLayout = new LinearLayout(this.getContext());
        this.stripLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(this.width + 680, 450);
        this.stripLayout.setLayoutParams(layoutParams);
        // stripLayout must exist before this call, since addStripView adds each new strip to it.
        this.createStrips();
        this.addView(this.stripLayout);
    }

    public void createStrips() {
        for (int channel = 1; channel <= this.channelCount; ++channel) {
            this.createStrip(channel);
        }
    }

    public final void refreshStrips() {
        Iterator<AuxStripView> iterator = this.strips.iterator();
        while (iterator.hasNext()) {
            refreshStrip(iterator.next());
        }
    }

    public void setup() {
        this.setHorizontalScrollBarEnabled(false);
        this.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // The layout is built before the listeners are registered, because the replayed callbacks
        // below index into strips.
        this.initLayout();

        CommandDispatcher dispatcher = this.state;
        dispatcher.routeListeners.add(this);
        for (int index = 0; index < dispatcher.flags.size(); index++) {
            // Flag entry i belongs to odd channel 2i+1, the first channel of a possible pair.
            this.onGateFlagChanged((index * 2) + 1, dispatcher.flags.get(index));
        }

        dispatcher.levelListeners.add(this);
        int[] channelNumbers = DeviceConnection.getChannelNumbers();
        for (int index = 0; index < channelNumbers.length; index++) {
            // channelNumbers and channelSources are read in parallel, and each pair passes through
            // onPairChanged to relabel strips.
            this.onPairChanged(channelNumbers[index], dispatcher.channelSources[index]);
        }

        dispatcher.deviceStatusListeners.add(this);
        // Applies page visibility and configuration to every strip once, for the current model.
        this.onModelChanged(dispatcher.deviceModel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.state.routeListeners.remove(this);
        this.state.levelListeners.remove(this);
        this.state.deviceStatusListeners.remove(this);
    }

    public int getChannels() {
        return this.channelCount;
    }

    public DeviceConnection getManager() {
        return this.manager;
    }

    public int getPage() {
        return this.page;
    }

    @Override
    public void setActive(boolean active) {
        if (active == this.active) {
            return;
        }
        this.active = active;
        if (this.active) {
            DeviceConnection device = this.manager;
            device.activePage = this;
            AppSettings2 page = device.activePage;
            if (page != null) {
                page.sendPageState();
            }
        }
    }

    /**
     * Setting the same page again is ignored. Otherwise the page data is reloaded before the
     * strips are refreshed and the state is sent, and sendPageState returns early while the row is
     * inactive.
     */
    public void setPage(int page) {
        if (this.page == page) {
            return;
        }
        this.page = page;
        this.pageData = this.state.getChannelStrip(page);
        this.refreshStrips();
        this.sendPageState();
    }

    /**
     * Only odd channels 1 to 19 are handled, since offset = channel - 1 must be even and below 19.
     * For example, channel 5 gives offset 4, which links strip 4 (channel 5) and hides strip 5
     * (channel 6) through setGone. Channel 2 (offset 1) and channel 21 (offset 20) are ignored.
     * When the link state is already correct, the partner strip is not touched.
     */
    public void setStripLinked(int channel, boolean linked) {
        int offset = channel - 1;
        if ((offset % 2) != 0 || offset >= 19) {
            return;
        }

        AuxStripView even = this.strips.get(offset);
        if (even.getLinked() == linked) {
            return;
        }

        even.setLinked(linked);
        this.refreshStrip(even);

        AuxStripView odd = this.strips.get(offset + 1);
        odd.setGone(linked);
        this.refreshStrip(odd);
    }

    public AuxStripView addStripView(AuxStripView strip) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(85, 450);
        strip.setLayoutParams(layoutParams);
        this.stripLayout.addView(strip);
        return strip;
    }

    @Override
    public void onGateFlagChanged(int channel, boolean linked) {
        this.setStripLinked(channel, linked);
    }

    @Override
    public void onPairChanged(int channel, int value) {
        this.refreshStripsFor(channel);
    }

    @Override
    public void onModelChanged(DeviceConnection.DeviceModel model) {
        this.refreshStrips();
    }

    @Override
    public void sendPageState() {
        if (!this.active) {
            return;
        }

        CommandDispatcher.ChannelStrip strip = this.pageData;
        if (strip == null) {
            return;
        }

        DeviceConnection transport = this.manager;
        CommandDispatcher.ControlRef[] refs = strip.units;
        if (refs == null) {
            return;
        }

        for (CommandDispatcher.ControlRef ref : refs) {
            transport.sendFloat(101, ref.columnIndex, ref.code, Float.valueOf(0.0f));
        }
    }

    /**
     * Visibility by page kind: on input pages every strip shows. On mix pages channels 1 to 20
     * show, and other channels show if they are an FX return slot or not a DCA slot. On FX pages
     * channels 1 to 20 show, and other channels show only if they are input slots. On any other
     * page all strips are hidden.
     */
    public final void refreshStrip(AuxStripView strip) {
        int channel = strip.getChannel();
        int page = this.page;

        // Decide whether this strip is shown on the current page
        boolean visible;
        if (DeviceConnection.isInputPage(page)) {
            if (DeviceConnection.isChannel1To20(channel)) {
                DeviceConnection.isFirmwareSupported();
            }
            visible = true;
        } else if (DeviceConnection.isMixPage(page)) {
            if (DeviceConnection.isChannel1To20(channel)) {
                DeviceConnection.isFirmwareSupported();
                visible = true;
            } else {
                visible = DeviceConnection.isFxReturnSlot(channel) || !DeviceConnection.isDcaSlot(channel);
            }
        } else if (DeviceConnection.isFxPage(page)) {
            if (DeviceConnection.isChannel1To20(channel)) {
                visible = true;
                DeviceConnection.isFirmwareSupported();
            } else {
                visible = DeviceConnection.isInputSlot(channel);
            }
        } else {
            visible = false;
        }

        // GONE rather than INVISIBLE, so the LinearLayout closes the gap left by a hidden strip. A
        // strip marked gone as a linked partner stays hidden on every page.
        strip.setVisibility(visible && (!strip.getGone()) ? View.VISIBLE : View.GONE);

        int type = channel <= 20 ? 1 : 2;
        // A linked strip uses type 2 regardless of channel. Labels are rebuilt afterwards because
        // linking changes the channel text.
        strip.reconfigure(
                strip.getLinked() ? 2 : type,
                page,
                channel,
                strip.getLinked(),
                strip.getGone(),
                AuxStripView.getFadersBackgroundResource(),
                AuxStripView.getFaderThumb(),
                ContextCompat.getColor(getContext(), R.color.strip_name),
                ContextCompat.getColor(getContext(), R.color.strip_aux_identifier)
        );
        setStripTexts(strip);
    }

    @Override
    public void setOpacity(float opacity) {
        // The background nine-patch is reloaded at the requested opacity on each call.
        this.setBackgroundDrawable(
                ViewUtils.loadNinePatch(this.getContext().getResources(), R.drawable.main_background, opacity));
    }

    public void refreshStripsFor(int channel) {
        // Re-label the strip pair when the changed channel is one of the paired channels
        int[] channelNumbers = DeviceConnection.getChannelNumbers();
        int differenceIndex = -1;
        // Index 0 is never compared. On any match, the pair that is relabelled starts at the
        // one-based channel channelNumbers[1], and if nothing matches no strip changes.
        for (int index = 1; index < channelNumbers.length; index++) {
            if (channelNumbers[index] == channel) {
                differenceIndex = channelNumbers[1];
                break;
            }
        }

        if (differenceIndex != -1) {
            int zeroBased = differenceIndex - 1;
            setStripTexts(this.strips.get(zeroBased));
            setStripTexts(this.strips.get(zeroBased + 1));
        }
    }
}
