/*
 * Shows one auxiliary strip: a fader, a name label and a channel label in a RelativeLayout, tied
 * to the shared CommandDispatcher cell looked up by (page, channel, 0). The constructor builds the
 * views, then bind() adds the strip as a listener of that cell, so dispatcher updates move the
 * fader through onStateFloat and rename the strip through onNamedIndexChanged. Fader gestures go
 * to the optional AuxStripListener, whose default onFaderMoved sends the fader progress back
 * through the cell with channelModel. Detaching, either explicitly or when the view leaves its
 * window, removes the listener from the cell found with the current page and channel.
 */
package app.mixer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.device.control.CommandDispatcher;
import app.device.control.DeviceConnection;
import app.ui.FaderView;
import app.ui.ViewUtils;

import com.daldevik.ApplicationRcf;
import com.daldevik.m20myremote.R;

public class AuxStripView extends RelativeLayout implements CommandDispatcher.ClipListener, CommandDispatcher.EmptyListener {
	public int channels;
	public int page;
	public int channel = 0;
	public boolean linked = false;
	public boolean gone = false;
	public int backgroundResource;
	public int nameColor;
	public int identifierColor;
	public Bitmap faderThumb;

	/**
	 * Connection passed to every applyValue call made by sendFaderValue.
	 */
	public final DeviceConnection channelModel;
	
    /**
     * Cell this strip listens to; null until bind() runs, and cleared again inside reconfigure
     * until the strip is rebound.
     */
    public CommandDispatcher.Clip binding;

	public FaderView fader;

	public TextView nameLabel;
	public TextView channelLabel;

	/**
	 * Receives fader gestures; while it is null, moves, presses, releases and double taps have no
	 * effect.
	 */
	public AuxStripListener stripListener = null;
	
	public AuxStripView(Context context, DeviceConnection channelModel, int channels, int page, int channel, boolean linked, boolean gone, int backgroundResource, Bitmap faderThumb, int nameColor, int identifierColor) {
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
		
		// The views are created before bind() so that listener callbacks, which write to fader and
		// nameLabel, find them in place; onConfigured runs last, once the strip is bound.
		initViews();
		bind();
		onConfigured();
	}
	
	public void initViews() {
		setBackgroundResource(backgroundResource);
		initFader();
		initLabels();			
	}

	public TextView createChannelLabel() {
		return ViewUtils.addAppTextView(this, 22f, identifierColor, Gravity.RIGHT | Gravity.BOTTOM, 0, 420);		
	}
	
	public TextView createNameLabel() {
		return ViewUtils.addAppTextView(this, 12f, nameColor, Gravity.RIGHT | Gravity.BOTTOM, 0, 30);	
	}

	public void initLabels() {
		nameLabel = createNameLabel();
		channelLabel = createChannelLabel();
	}

	public int getBackgroundResource() {
		return backgroundResource;
	}

	public int getChannel() {
		return channel;
	}

	public String getChannelName() {
		// Returns null, not an empty string, when the label text is null or has length 0;
		// otherwise it returns the text as a String.
		return (nameLabel.getText() == null || nameLabel.getText().length() == 0) ? null : nameLabel.getText().toString();
	}

	public CharSequence getChannelText() {
		return channelLabel.getText();
	}

	public int getChannels() {
		return channels;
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

    public void bind() {
    	registerStrip();
	}

    public void registerStrip() {
    	CommandDispatcher dispatcher = CommandDispatcher.getInstance();
		// The cell is found from the current page and channel with a fixed third key of 0;
		// unregisterStrip repeats this lookup, so page and channel must not change between the two
		// calls.
		CommandDispatcher.Clip key = dispatcher.getOrCreateCell(page, channel, 0);
		binding = key;				
		binding.addListener(this);
	}

	public void sendFaderValue() {
		// binding is null until bind() has run, so a fader move before that sends nothing.
		if(binding != null) {
			binding.applyValue(channelModel, this, fader.getProgress());
		}
	}
	
    /**
     * Only removes the cell listener; the views stay in place so that reconfigure can bind the
     * same strip again.
     */
    public void detach() {
    	unregisterStrip();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dropping the listener here stops dispatcher updates from reaching a strip that is no
		// longer shown.
		detach();
	}

	public void unregisterStrip() {
		CommandDispatcher dispatcher = CommandDispatcher.getInstance();
		// Looks the cell up again from page and channel rather than using the stored binding, then
		// removes this strip from its clipListeners.
		CommandDispatcher.Clip key = dispatcher.getOrCreateCell(page, channel, 0);		
		binding = key;				
		binding.clipListeners.remove(this);
		
	}

	public void setChannelText(CharSequence text) {
		channelLabel.setText(text);
	}

	public void setGone(boolean gone) {
		// Only stores the flag; it does not rebind or redraw anything.
		this.gone = gone;		
	}

	public void setLinked(boolean linked) {
		this.linked = linked;		
	}

    public void setNameText(CharSequence text) {
    	nameLabel.setText(text);
	}
	
	public static class AuxStripListener {
		/**
		 * Default reaction to a fader move: push the fader's current progress to the device
		 * through the strip's bound cell.
		 */
		public void onFaderMoved(AuxStripView view) {
			view.sendFaderValue();
		}
	
		public void onFaderPressed(FaderView l) {
			l.increment();
		}
	
		public void onFaderReleased(FaderView l) {
			l.decrement();
		}
	}
	
	/**
	 * Replaces any previous listener; passing null stops all reactions to fader gestures.
	 */
	public void setOnRemoteStripChangeListener(AuxStripListener l) {
		stripListener = l;
	}
	
	public void initFader() {
		fader = createFader();
        
        FaderView.OnFaderChangeListener faderListener = new FaderView.OnFaderChangeListener() {
			
			@Override
			public void onFaderUp(FaderView view) {
				AuxStripListener l = stripListener;
				if(l != null) {
					l.onFaderPressed(view);
				}
			}
			
			@Override
			public void onProgressChanged(FaderView view, float progress) {
				AuxStripListener l = stripListener;
				if(l != null) {
					l.onFaderMoved(AuxStripView.this);
				}
			}
			
			@Override
			public void onFaderDown(FaderView view) {
				AuxStripListener l = stripListener;
				if(l != null) {
					l.onFaderReleased(view);
				}
			}

			@Override
			public void onDoubleTap(FaderView l) {
				CommandDispatcher dispatcher = CommandDispatcher.getInstance();
				// A double tap sets the fader to position 0, but only while the dispatcher reports
				// a connection and a strip listener is set; otherwise the tap is ignored.
				if(!dispatcher.connected || stripListener == null)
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
		ViewUtils.addViewWithMargins(this, fader, 62, 390, 21, 46);
		return fader;
	}
	
	public void reconfigure(int channels, int page, int channel, boolean linked, boolean gone, int backgroundResource, Bitmap faderThumb, int nameColor, int identifierColor) {
		// Detach first: unregisterStrip finds the cell from the current page and channel, so
		// running it after these fields change would search the new cell and leave the listener on
		// the old one.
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
		nameLabel.setTextColor(this.nameColor);
		this.identifierColor = identifierColor;
		channelLabel.setTextColor(this.identifierColor);
		
		binding = null;		

		// Binds to the cell for the new page and channel, then runs the onConfigured hook, the
		// same order the constructor uses.
		bind();
		onConfigured();
	}

	/**
	 * Hook called at the end of construction and at the end of every reconfigure; it is empty
	 * here.
	 */
	public void onConfigured() {
	}

	@Override
	public void onStateFloat(float value) {
		// Incoming float state becomes the fader position; the null check covers a call made
		// before initFader has run.
		if(fader != null)
			fader.setProgress(value);
	}

	@Override
	public void onIndexChanged(int newIndex) {
	}

	@Override
	public void onNamedIndexChanged(int newIndex, String name) {
		// The name from the dispatcher goes to the name label; the index is not used.
		setNameText(name);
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
        return ContextCompat.getColor(context, R.color.strip_aux_identifier);
	}
	
	public static int resolveNameColor(Context context) {
        return ContextCompat.getColor(context, R.color.strip_name);
	}

	public static Bitmap getFaderThumb() {
		return ApplicationRcf.bitmaps.faderThumbGreen;
	}

	public static int getFadersBackgroundResource() {
		return R.drawable.remote_strip_back_2x;
	}
}
