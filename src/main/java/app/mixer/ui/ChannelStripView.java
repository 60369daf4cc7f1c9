/*
 * Shows one channel strip: a fader, an edit toggle, a channel label and three level meters, of
 * which only mono is visible for one channel and only left and right are visible for two.
 * Construction builds the views, then bindData() registers the strip as a listener of the
 * CommandDispatcher cell looked up by (page, channel, 0) and binds each meter to the dispatcher's
 * meter feed. Incoming state moves the fader through onStateFloat, while fader and edit button
 * gestures go to the optional ChannelStripListener. detach() undoes both bindings using keys
 * recomputed from the current page, channel and linked values, which is why reconfigure calls it
 * before changing them.
 */
package app.mixer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.device.control.CommandDispatcher;
import app.device.control.DeviceConnection;
import app.ui.FaderView;
import app.ui.LevelMeterView;
import app.ui.ToggleImageButton;
import app.ui.ViewUtils;

import com.daldevik.ApplicationRcf;
import com.daldevik.m20myremote.R;

public class ChannelStripView extends RelativeLayout implements CommandDispatcher.ClipListener {

	public int channels;
	public int page;
	public int channel = 0;
	public boolean linked = false;
	public boolean gone = false;
	public int backgroundResource;

	public int identifierColor;
	public int nameColor;
	public Bitmap faderThumb;
	/**
	 * Connection passed to every applyValue call made by sendFaderValue.
	 */
	public final DeviceConnection channelModel;
	
    /**
     * Cell this strip listens to; null until bindData runs, and cleared again inside reconfigure
     * until the strip is rebound.
     */
    public CommandDispatcher.Clip binding;

    public FaderView fader;
    public LevelMeterView leftMeter;
    public LevelMeterView rightMeter;
    public LevelMeterView monoMeter;
    public ToggleImageButton editButton;

    public TextView channelLabel;

    /**
     * Receives fader and edit button events; while it is null, those gestures have no effect.
     */
    public ChannelStripListener stripListener = null;

	public ChannelStripView(Context context, DeviceConnection channelModel, int channels, int page, int channel, boolean linked, boolean gone, int backgroundResource, Bitmap faderThumb, int nameColor, int identifierColor) {
		super(context);
		
		this.channelModel = channelModel;
		this.channels = channels;
		this.page = page;
		this.channel = channel;
		this.linked = linked;
		this.gone = gone;
		this.backgroundResource = backgroundResource;
		this.faderThumb = faderThumb;
		this.nameColor = nameColor;
		this.identifierColor = identifierColor;
		
		binding = null;		
		
		// The meters and fader must exist before bindData() binds them, and refreshVisibility then
		// hides the meters that do not match the channel count.
		initViews();
		bindData();
		refreshVisibility();
	}

    public void initViews() {
    	setBackgroundResource(backgroundResource);

        // Children are added in this order, so where they overlap, later views draw above earlier
        // ones.
        initEditButton();
        createMeters();
        setupFaderListener();
        initLabels();
		
	}

	public void setupFaderListener() {
        fader = createFader();
        
        FaderView.OnFaderChangeListener faderListener = new FaderView.OnFaderChangeListener() {
			
			@Override
			public void onFaderUp(FaderView view) {
				ChannelStripListener l = ChannelStripView.this.stripListener;
				if(l != null) {
					l.onFaderPressed(view);
				}
			}
			
			@Override
			public void onProgressChanged(FaderView view, float progress) {
				ChannelStripListener l = ChannelStripView.this.stripListener;
				if(l != null) {
					l.onFaderMoved(ChannelStripView.this);
				}
			}
			
			@Override
			public void onFaderDown(FaderView view) {
				ChannelStripListener l = ChannelStripView.this.stripListener;
				if(l != null) {
					l.onFaderReleased(view);
				}
			}
			
			@Override
			public void onDoubleTap(FaderView l) {
				CommandDispatcher dispatcher = CommandDispatcher.getInstance();
				if(!dispatcher.connected || ChannelStripView.this.stripListener == null)
					return;
				l.setValueFromPosition(0);
			}
		};
		fader.setOnFaderChangeListener(faderListener);
	}
	
	public FaderView createFader() {
		FaderView fader = new FaderView(getContext());
		fader.setTrack(ApplicationRcf.bitmaps.faderTrack);
		fader.setThumb(faderThumb);
		ViewUtils.addViewWithMargins(this, fader, 62, 390, 19, 46);
		return fader;
	}

	public TextView createChannelLabel() {
		TextView view = ViewUtils.addAppTextView(this, 22f, identifierColor, 134, 0, 420);
		return view;
	}
    
    public void createMeters() {
		// Mono and left share margins (69, 160) and the right meter sits 10 units further right;
		// updateMeterVisibility shows only one of the two groups.
		monoMeter = createMeter(69, 160, 1, 0);
		leftMeter = createMeter(69, 160, 2, 0);
		rightMeter = createMeter(79, 160, 2, 1);
		updateMeterVisibility();
    }

    public void initLabels() {
    	channelLabel = createChannelLabel();
	}

	public int getBackgroundResource() {
		return backgroundResource;
	}

	public int getChannel() {
		return channel;
	}

	public CharSequence getChannelText() {
		return channelLabel.getText();
	}

	public int getChannels() {
		return channels;
	}

	public ToggleImageButton getEditButton() {
		return editButton;
	}

	public FaderView getFader() {
		return fader;
	}

	public boolean getGone() {
		return gone;
	}

	public int getIdentifierColor() {
		return identifierColor;
	}

	public boolean getLinked() {
		return linked;
	}

	public int getNameColor() {
		return nameColor;
	}

	public int getPage() {
		return page;
	}

	/**
	 * A channel count of 1 shows only mono and a count of 2 shows left and right; any other count
	 * hides all three. INVISIBLE keeps their layout space.
	 */
	public void updateMeterVisibility() {
		monoMeter.setVisibility(channels == 1 ? VISIBLE : INVISIBLE);
		leftMeter.setVisibility(channels == 2 ? VISIBLE : INVISIBLE);
		rightMeter.setVisibility(channels == 2 ? VISIBLE : INVISIBLE);	
	}
	
	public void refreshVisibility() {
		updateMeterVisibility();
	}
	
    public void bindData() {
    	registerStrip();
    	bindMeters();
	}

    public void bindMeters() {
		CommandDispatcher dispatcher = CommandDispatcher.getInstance();

        // Meters on an FX or mix page with a channel above 0 are read from page 1. For example, an
        // FX page with channel 3 binds its meters to page 1, channel 3, while channel 0 keeps the
        // FX page.
        int intpage = page;
		if((DeviceConnection.isFxPage(page) || DeviceConnection.isMixPage(page)) && channel > 0)
			intpage = 1;
		
		// Each meter is zeroed before it is bound, so it does not keep showing a level from its
		// previous binding.
		monoMeter.setMeterWithValue(0);
		dispatcher.bindMeter(monoMeter, intpage, channel, 0);

		leftMeter.setMeterWithValue(0);
		dispatcher.bindMeter(leftMeter, intpage, channel, 0);

		rightMeter.setMeterWithValue(0);
		// A linked strip takes its right meter from slot 0 of the next channel; otherwise it uses
		// slot 1 of its own channel. Channel 4 binds (5, 0) when linked and (4, 1) when not.
		dispatcher.bindMeter(rightMeter, intpage, linked ? channel + 1 : channel, linked ? 0 : 1);
	}
    
    public void registerStrip() {
    	CommandDispatcher dispatcher = CommandDispatcher.getInstance();
		// The cell is found from the current page and channel with a fixed third key of 0;
		// unregisterStrip repeats this lookup, so these fields must not change between the two
		// calls.
		CommandDispatcher.Clip key = dispatcher.getOrCreateCell(page, channel, 0);		
		binding = key;				
		binding.addListener(this);
	}

	public void sendFaderValue() {
		// binding is null until bindData has run, so a fader move before that sends nothing.
		if(binding != null) {
			binding.applyValue(channelModel, this, fader.getProgress());
		}
	}
	
    public void detach() {
    	// Both steps rebuild their keys from the current page, channel and linked values, so these
    	// must still match the values used when binding.
    	unregisterStrip();
    	unbindMeters();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releasing the cell listener and meter bindings here stops dispatcher updates from
		// reaching a strip that is no longer shown.
		detach();
	}

	public void unbindMeters() {
		CommandDispatcher dispatcher = CommandDispatcher.getInstance();

		int intpage = page;
        // This must compute the same page and slots as bindMeters, or unbindMeter is given keys
        // that the meters were never bound to.
        if((DeviceConnection.isFxPage(page) || DeviceConnection.isMixPage(page)) && channel > 0)
			intpage = 1;
		
		dispatcher.unbindMeter(monoMeter, intpage, channel, 0);

		dispatcher.unbindMeter(leftMeter, intpage, channel, 0);

		dispatcher.unbindMeter(rightMeter, intpage, linked ? channel + 1 : channel, linked ? 0 : 1);
	
	}
	
	public void unregisterStrip() {
		CommandDispatcher dispatcher = CommandDispatcher.getInstance();
		CommandDispatcher.Clip key = dispatcher.getOrCreateCell(page, channel, 0);		
		binding = key;				
		binding.clipListeners.remove(this);
		
	}

	public void setChannelText(CharSequence text) {
		channelLabel.setText(text);
	}

	public void setGone(boolean gone) {
		this.gone = gone;		
	}

	public void setLinked(boolean linked) {
		// Only stores the flag: the meters keep the slot chosen at the last bindData, while the
		// next unbindMeters computes its slot from this new value.
		this.linked = linked;		
	}
		
	public static class ChannelStripListener {
		public void onFaderMoved(ChannelStripView view) {
			view.sendFaderValue();
		}
	
		public void onFaderPressed(FaderView l) {
			l.increment();
		}
	
		public void onFaderReleased(FaderView l) {
			l.decrement();
		}

		public void onEditToggled(ChannelStripView view, ToggleImageButton editButton, boolean isChecked) {
			throw null;
		}
	}
	
	public void setOnStripChangeListener(ChannelStripListener l) {
		// Replaces any previous listener; passing null stops all reactions to fader and edit
		// button events.
		stripListener = l;
	}
	
	public void initEditButton() {
		editButton = createEditButton();
	}
	
	public ToggleImageButton createEditButton() {
		ToggleImageButton editButton = ToggleImageButton.create(this, R.drawable.toggle_button_editmini_off, R.drawable.toggle_button_editmini_on, 54, 48, 4, 16);
        editButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Passes this strip, the button, and editButton.isChecked() as read when the click
                // handler runs.
                ChannelStripListener l = stripListener;
                if(l != null) {
                	l.onEditToggled(ChannelStripView.this, editButton, editButton.isChecked());
                }
			}
		});

		return editButton;
	}
		
	public void reconfigure(int channels, int page, int channel, boolean linked, boolean gone, int backgroundResource, Bitmap faderThumb, int nameColor, int identifierColor) {
		// Detach first: the unbind keys come from the current page, channel and linked values, so
		// changing those fields before this call would release the wrong cell and meter slots.
		detach();
		
		this.channels = channels;
		this.page = page;
		this.channel = channel;
		this.linked = linked;
		this.gone = gone;
		this.backgroundResource = backgroundResource;
		setBackgroundResource(this.backgroundResource);
		this.faderThumb = faderThumb;
		fader.setThumb(this.faderThumb);
		this.nameColor = nameColor;
		this.identifierColor = identifierColor;
		channelLabel.setTextColor(this.identifierColor);
		
		binding = null;		

		bindData();		
		
		// Meter visibility is refreshed because the channel count may have changed between one and
		// two.
		refreshVisibility();
	}

	public LevelMeterView createMeter(int xOffset, int yOffset, int type, int index) {
		// The meter's width and height come from its own suggested size, and its position comes
		// only from the left and top margins in this layout.
		LevelMeterView meter = new LevelMeterView(getContext(), ApplicationRcf.bitmaps, type);
		int w = (int) meter.getSuggestedWidth();
		int h = (int) meter.getSuggestedHeigth();
		RelativeLayout.LayoutParams rparms = new RelativeLayout.LayoutParams(w, h);
		rparms.leftMargin = xOffset;
		rparms.topMargin = yOffset;		
		meter.setLayoutParams(rparms);
		addView(meter);
		return meter; 
	}

	@Override
	public void onStateFloat(float value) {
		// Incoming float state becomes the fader position; the null check covers a call made
		// before the fader exists.
		if(fader != null)
			fader.setProgress(value);
	}

	@Override
	public void onIndexChanged(int newIndex) {
	}

	@Override
	public void onNamedIndexChanged(int newIndex, String name) {
	}
	
	@Override
	public void onIntValueChanged(int value) {
	}
	
	@Override
	public void onFloatValueChanged(float value) {
	}

	@Override
	public void onFlagValueChanged(boolean flag) {
	}

	@Override
	public void onFlagC(boolean isChecked) {
	}
	
	@Override
	public void onFlagD(boolean isChecked) {
	}

	@Override
	public void onFlagSet(boolean isChecked) {
	}
	
	public static int resolveIdentifierColor(Context context) {
        return ContextCompat.getColor(context, R.color.strip_identifier);
	}
	
	public static int resolveNameColor(Context context) {
        return ContextCompat.getColor(context, R.color.strip_main_name);
	}

	public static Bitmap getFaderThumb() {
		return ApplicationRcf.bitmaps.faderThumbGrey;
	}
	
	static public int getFadersBackgroundResource() {
		return R.drawable.remote_busstrip_back_2x;
	}
}
