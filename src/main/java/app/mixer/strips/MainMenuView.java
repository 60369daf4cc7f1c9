/*
 * Builds a side menu panel with application and firmware versions, a MIX button that opens a popup
 * list of mixes, OFFLINE and ONLINE toggles, and a link status line. While built, the panel is in
 * the clockListeners of the CommandDispatcher returned by getInstance, and it leaves that list on
 * detach. Dispatcher callbacks store the latest connection mode and link state in fields and call
 * refresh, which redraws the firmware text, both toggles and the status line from those fields.
 * Toggle presses only ask the dispatcher to switch mode. Picking a mix stores a position into the
 * latest channel layout and reports it to the MixSelectListener.
 */
package app.mixer.strips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.device.control.CommandDispatcher;
import app.device.control.DeviceConnection;
import app.mixer.ui.MixSelectCallback;
import app.mixer.ui.OptionListView;
import app.mixer.ui.PopupPanel;
import app.ui.LevelSource;
import app.ui.TextToggleButton;
import app.ui.Translucent;
import app.ui.ViewUtils;

import com.daldevik.ApplicationRcf;
import com.daldevik.m20myremote.R;

public class MainMenuView extends RelativeLayout implements Translucent, CommandDispatcher.ClockListener {
    /**
     * Layout comes from width: content starts at x=139 (50 plus the 89-pixel MIX column) and fills
     * the rest, and buttonX centres a 150-wide toggle in it. For width 600, contentWidth is 461
     * and buttonX is (461-150)/2+139 = 155+139 = 294. Offline and Disconnected hold only until
     * build copies the dispatcher's current values.
     */
    public MainMenuView(Context context, DeviceConnection manager, MixSelectListener listener, int width) {
        super(context);
        this.manager = manager;
        this.mixerController = CommandDispatcher.getInstance();
        this.connectionMode = DeviceConnection.ConnectionMode.Offline;
        this.connectionState = DeviceConnection.LinkState.Disconnected;
        this.listener = listener;
        this.width = width;
        this.headerTop = 50;
        this.contentTop = this.headerTop+89;
        this.contentWidth = this.width - this.contentTop;
        this.buttonX = (this.contentWidth - 150) / 2 + this.contentTop;

        // build must run after the fields above are set, because it reads contentWidth, contentTop
        // and buttonX and ends by calling refresh.
        build();
    }

    /**
     * displayText, both toggles and statusText must exist before the two on...Changed calls at the
     * end, because those call refresh, which writes to all four. Those calls sync the view with
     * the dispatcher's current mode and link state instead of waiting for the next callback.
     * Calling build again would add a second set of views and add this view to clockListeners
     * again.
     */
    public void build() {
        int width = this.contentWidth;
        int left = this.contentTop;
        addMixToggle(16);
        addBoldLabel("MyRemote", width, left, 27);
        addTitle("Application Version:", width, left, 87);
        addAccentLabel(ApplicationRcf.versionLabel, width, left, 112);
        addTitle("Firmware Version:", width, left, 157);
        this.displayText = addAccentLabel(this.mixerController.connectionText(getManager()), width, left, 182);
        addOfflineToggle(227);
        addOnlineToggle(277);
        addStatusLabel(347);
        this.mixerController.clockListeners.add(this);
        onConnectionModeChanged(this.mixerController.connectionMode);
        onLinkStateChanged(this.mixerController.currentLinkState);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving clockListeners stops the dispatcher from refreshing a view that is no longer
        // shown. A re-attached view is not added again, since only build adds it.
        super.onDetachedFromWindow();
        this.mixerController.clockListeners.remove(this);
    }

    /**
     * Plain 15 pt white centred text; -2 is the Android WRAP_CONTENT value, also passed by the
     * other label helpers.
     */
    public TextView addLabel(String beginText, int width, int left, int top) {
        TextView textview = ViewUtils.addTextViewWithMargins(this, ApplicationRcf.helveticaTypeface, Typeface.NORMAL, 15, Color.WHITE, width, -2, left, top, beginText);
        textview.setGravity(Gravity.CENTER);
        return textview;
    }

    public TextView addTitle(String beginText, int width, int left, int top) {
        TextView textview = ViewUtils.addTextViewWithMargins(this, ApplicationRcf.helveticaTypeface, Typeface.NORMAL, 17, Color.WHITE, width, -2, left, top, beginText);
        textview.setGravity(Gravity.CENTER);
        return textview;
    }

    public TextView addBoldLabel(String text, int width, int left, int top) {
        TextView textview = ViewUtils.addTextViewWithMargins(this, ApplicationRcf.helveticaBoldTypeface, Typeface.BOLD, 17, Color.WHITE, width, -2, left, top, text);
        textview.setGravity(Gravity.CENTER);
        return textview;
    }

    public DeviceConnection getManager() {
        return this.manager;
    }

    /**
     * Reads the entry at mixIndex in the layout cached by the last getMixValues call, so
     * getMixValues must have run at least once.
     */
    public String getMixName() {
        return this.mixList.inputs[this.mixIndex].name;
    }

    public int getMixSelected() {
        return this.mixList.inputs[this.mixIndex].index;
    }

    /**
     * Rebuilds the channel layout on each call and caches it in mixList. The popup lists its
     * outputs, while getMixSelected, getMixName and setMix look up the inputs array of the same
     * layout.
     */
    public CommandDispatcher.Choice[] getMixValues() {
        CommandDispatcher.ChannelLayout build = this.mixerController.buildChannelLayout();
        this.mixList = build;
        return build.outputs;
    }

    /**
     * Finds the position in mixList.inputs whose index field equals m. Later matches overwrite
     * earlier ones, and when nothing matches the position falls back to 0. With input indices {3,
     * 5, 7} and m = 5, mixIndex becomes 1, so the listener gets 1 and that entry's name, not the
     * value 5.
     */
    public void setMix(int m) {
        this.mixIndex = 0;
        for (int i = 0; i < this.mixList.inputs.length; i++) {
            if (this.mixList.inputs[i].index == m) {
                this.mixIndex = i;
            }
        }
        int mi = this.mixIndex;
        String mn = getMixName();
        if (this.listener!=null) {
            this.listener.onMixChanged(mi, mn);
        }
    }

    /**
     * The MIX button sits in the left column at x=6 and is 89 wide, the same 89 pixels that
     * contentTop adds to headerTop.
     */
    public void addMixToggle(int top) {
        int off = R.drawable.toggle_button_blu_off;
        int on = R.drawable.toggle_button_blu_on;
        int width = 89;
        int height = 48;
        int left = 6;
        this.mixToggle = TextToggleButton.create(this, off, on, ApplicationRcf.getBoldTypeface(), 12, Color.WHITE, width, height, left, top, "MIX");
        this.mixToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The opacity comes from the hosting context, which must implement LevelSource, or
                // the cast throws ClassCastException.
                float opacity = ((LevelSource)MainMenuView.this.getContext()).getLevel();
                // Java evaluates arguments left to right, so getMixValues refreshes mixList before
                // getMixSelected reads it; swapping them would read a stale or unset layout. The
                // list shows at most 15 rows in an available width of 191.
                OptionListView slist = new OptionListView(MainMenuView.this.getContext(), opacity, MainMenuView.this.getMixValues(), MainMenuView.this.getMixSelected(), 15, 191, null);
                PopupPanel popup = new PopupPanel(slist, opacity);
                // The callback is attached once the popup exists, so a selection can both apply
                // the mix and close the popup.
                slist.setListener(new MixSelectCallback() {
                    @Override
                    public void onMixSelected(int m) {
                        MainMenuView.this.setMix(m);
                        popup.dismiss();
                    }
                });
                // The popup is placed relative to the MIX button using its 89-pixel width.
                slist.showPopup(popup, MainMenuView.this.mixToggle, 89);
            }
        });
    }

    public void addOfflineToggle(int top) {
        this.offlineToggle = createToggle("OFFLINE", this.buttonX, top);
        this.offlineToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainMenuView.this.setOffline();
            }
        });
    }

    public void addOnlineToggle(int top) {
        this.onlineToggle = createToggle("ONLINE", this.buttonX, top);
        this.onlineToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainMenuView.this.setOnline();
            }
        });
    }

    /**
     * Only asks the dispatcher to switch. The toggles change when the dispatcher reports the new
     * mode through onConnectionModeChanged, the only place connectionMode is updated.
     */
    public void setOnline() {
        this.mixerController.applyConnectionMode(getManager(), DeviceConnection.ConnectionMode.Online);
    }

    /**
     * Rebuilds every dynamic element from stored state. Both toggles follow connectionMode, so at
     * most one is on. A link state other than the three tested keeps the previous status text.
     */
    public void refresh() {
        this.displayText.setText(this.mixerController.connectionText(getManager()));
        this.offlineToggle.setToggleState(this.connectionMode== DeviceConnection.ConnectionMode.Offline);
        this.onlineToggle.setToggleState(this.connectionMode== DeviceConnection.ConnectionMode.Online);
        if (this.connectionState== DeviceConnection.LinkState.Disconnected) {
            this.statusText.setText("Mixer disconnected");
        } else if (this.connectionState== DeviceConnection.LinkState.Connecting) {
            this.statusText.setText("Mixer connecting...");
        } else if (this.connectionState== DeviceConnection.LinkState.Connected) {
            this.statusText.setText("Mixer connected");
        }
    }

    public void setOffline() {
        this.mixerController.applyConnectionMode(getManager(), DeviceConnection.ConnectionMode.Offline);
    }

    @Override
    public void onConnectionModeChanged(DeviceConnection.ConnectionMode mode) {
        this.connectionMode = mode;
        refresh();
    }

    @Override
    public void onLinkStateChanged(DeviceConnection.LinkState status) {
        this.connectionState = status;
        refresh();
    }

    /**
     * The version argument is not stored; refresh reads the firmware text again through
     * connectionText.
     */
    @Override
    public void onVersionChanged(String version) {
        refresh();
    }

    public TextView addAccentLabel(String text, int width, int left, int top) {
        TextView textview = ViewUtils.addTextViewWithMargins(this, ApplicationRcf.helveticaTypeface, Typeface.NORMAL, 17, ContextCompat.getColor(getContext(), R.color.settings_accent), width, -2, left, top, text);
        textview.setGravity(Gravity.CENTER);
        return textview;
    }

    public TextToggleButton createToggle(CharSequence text, int x, int y) {
        int off = R.drawable.toggle_button_medium_off;
        int on = R.drawable.toggle_button_medium_on;
        return TextToggleButton.create(this, off, on, ApplicationRcf.helveticaTypeface, 16, Color.WHITE, 150, 48, x, y, text);
    }

    /**
     * Starts with no text; refresh fills it from the link state.
     */
    public void addStatusLabel(int top) {
        this.statusText = addLabel(null, this.contentWidth, this.contentTop, top);
    }

    @Override
    public void setOpacity(float opacity) {
        setBackgroundDrawable(ViewUtils.loadNinePatch(getContext().getResources(), R.drawable.main_background, opacity));
    }

    public final DeviceConnection manager;
    public final CommandDispatcher mixerController;
    public final MixSelectListener listener;

    /**
     * A position within mixList.inputs, not the mix's own index value.
     */
    public int mixIndex;
    /**
     * The last layout built by getMixValues; null until the MIX button is first pressed.
     */
    public CommandDispatcher.ChannelLayout mixList;
    public TextToggleButton offlineToggle;
    public TextToggleButton mixToggle;
    public TextToggleButton onlineToggle;
    public DeviceConnection.ConnectionMode connectionMode;
    public TextView displayText;
    public DeviceConnection.LinkState connectionState;
    public TextView statusText;
    public final int width;
    public final int headerTop;
    public final int contentWidth;
    public final int buttonX;
    public final int contentTop;

    public interface MixSelectListener {
        void onMixChanged(int index, String name);
    }
}
