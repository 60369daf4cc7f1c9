/*
 * An on/off lamp shown by swapping the view's background between two drawable resources, starting
 * in the off state.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.daldevik.m20myremote.R;

public class LedIndicatorView extends View {
	public final int onDrawable;
	public final int offDrawable;
	public boolean on;

	public LedIndicatorView(Context context) {
		super(context);
		this.offDrawable = R.drawable.led_x2_off;
		this.onDrawable = R.drawable.led_x2_on;
		this.setToggleState(false);
	}

	/**
	 * Applies the background on every call, even when the state is unchanged.
	 */
	public void setToggleState(boolean isOn) {
		this.on = isOn;
		int bg = (this.on ? this.onDrawable : this.offDrawable);
		this.setBackgroundResource(bg);
	}

}
