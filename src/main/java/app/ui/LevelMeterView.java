/*
 * A level meter that reveals part of a full-scale meter bitmap, scaled to the view, in proportion
 * to a signal level. Incoming amounts can only raise the target level, and each tick decays it
 * exponentially by elapsed time. updateDisplay turns the linear target into decibels, then maps it
 * through a breakpoint table to a 0..1 fraction, then through the rescaled PIXEL_STEPS to a pixel
 * count, and redraws only when that count changes. The data source must be a MixerBitmaps, which
 * supplies a mono or stereo bitmap depending on the channel.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import app.device.control.CommandDispatcher;
import app.mixer.ui.MixerBitmaps;

public class LevelMeterView extends View implements CommandDispatcher.TickListener {
	public MeterSource dataSource;
	/**
	 * Reference positions along a meter whose length is the last entry; onSizeChanged rescales
	 * them to the view.
	 */
	public static int[] PIXEL_STEPS = { 0, 7, 11, 15, 19, 23, 27, 31, 35, 39, 43, 47, 51, 55, 59, 63, 67, 71, 75, 79, 83, 87, 91, 95, 99, 103, 107, 111, 115, 119, 123, 127, 131, 135, 139, 143, 147, 151, 155, 159, 164, 168, 172, 176, 180, 184, 188, 192, 196, 200, 204, 208, 212, 216, 220, 225, 234 };
	public int[] pixelMap = null;
	public Bitmap meterImageOn;
	public double[] dbTable;
	public boolean vertical;
	public Bitmap scaledBitmap;
	public Rect clipRect;
	/**
	 * displayLevel is the last fraction shown and displayPixels the revealed length; targetLevel
	 * is the linear level before conversion.
	 */
	public double displayLevel;
	public int displayPixels;
	public double targetLevel;
	public long last_update; // nanosecond
	public int channel;

	/**
	 * Scales a display pixel value to logical pixels 1dp = 1px on a 160dpi
	 * screen.
	 * 
	 * @param displayPx
	 *            pixel value from the current display
	 * @return scaled value in logical pixels
	 */
	public float pxToDp(int displayPx) {
		float density = getResources().getDisplayMetrics().density;
		return (float) displayPx / density;
	}

	/**
	 * standard peak conversion really meant for VU metering.
	 */
	public double toDecibels(double value) {
		// Zero maps to a fixed floor of -96 instead of negative infinity; e.g. 0.5 gives about
		// -6.02 and 1 gives 0.
		if (value == 0) {
			return -96.0f;
		} else {
			return (20.0f * Math.log10(value));
		}
	}

	/**
	 * Converts a value into a pixel position for the current meter view.
	 * 
	 * @param value
	 *            conversion value in 'fractional dBfs'
	 * @return pixel height for the current meter, or 0 if not set up yet.
	 */
	public int toPixelOffset(double value) {
		if (this.pixelMap == null) {
			return 0;
		} else {
			// Truncates value times (length - 1) to an index, so the meter moves in PIXEL_STEPS
			// increments; input is expected in 0..1, as valueToFraction produces.
			double dIdx = (this.pixelMap.length - 1);
			dIdx *= value;
			int idx = (int) dIdx;
			return this.pixelMap[idx];
		}
	}

	/**
	 * we scale the input values using a table of pre-determined values. if no
	 * table is provided, the value is returned as is.
	 */
	public double applyTable(double value) {
		if (this.dbTable != null) {
			value = valueToFraction(value);
		}
		return value;
	}

	public int getPreferredHeigth() {
		return getPaddingTop()
			+ this.meterImageOn.getHeight()
			+ getPaddingBottom();
	}

	public int getPreferredWidth() {
		return getPaddingLeft()
			+ this.meterImageOn.getWidth()
			+ getPaddingRight();
	}

	public float getSuggestedHeigth() {
		return pxToDp(this.getPreferredHeigth());
	}

	public float getSuggestedWidth() {
		return pxToDp(this.getPreferredWidth());
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// display only the needed section of the image. this makes
		// for elegant update semantics.
		this.clipRect.left = 0;
		this.clipRect.top = 0;
		this.clipRect.right = getWidth();
		this.clipRect.bottom = getHeight();
		if (this.vertical) {
			// Vertical meters fill upward from the bottom edge; a count of 0 makes top equal
			// bottom, so nothing is drawn.
			this.clipRect.top = (getHeight() - this.displayPixels);
			if (this.clipRect.top < this.clipRect.bottom) {
				// Source and destination can be the same rect because scaledBitmap has exactly the
				// view's size.
				canvas.drawBitmap(this.scaledBitmap, this.clipRect, this.clipRect, null);
			}
		} else {
			// Horizontal meters fill leftward from the right edge.
			this.clipRect.left = (getWidth() - this.displayPixels);
			if (this.clipRect.left < this.clipRect.right) {
				canvas.drawBitmap(this.scaledBitmap, this.clipRect, this.clipRect, null);
			}
		}
	}

	/**
	 * Same per-axis resolution as the fader, using the meter bitmap plus padding.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int width = specSize;
		int height;
		switch (specMode) {
			case MeasureSpec.EXACTLY:
				// we're done.
				break;
			case MeasureSpec.UNSPECIFIED:
				// use our minimum.
				width = getPreferredWidth();
				break;
			case MeasureSpec.AT_MOST:
				width = Math.min(getPreferredWidth(), specSize);
				break;
		}
		specMode = MeasureSpec.getMode(heightMeasureSpec);
		specSize = MeasureSpec.getSize(heightMeasureSpec);
		height = specSize;
		switch (specMode) {
			case MeasureSpec.EXACTLY:
				// we're done.
				break;
			case MeasureSpec.UNSPECIFIED:
				// use our minimum.
				height = this.getPreferredHeigth();
				break;
			case MeasureSpec.AT_MOST:
				height = Math.min(this.getPreferredHeigth(), specSize);
				break;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Rebuilds the scaled bitmap and the pixel map; e.g. a vertical view 468 px tall gives a ratio
	 * of 468/234 = 2, so step 7 maps to 14.
	 */
	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		this.scaledBitmap = Bitmap.createScaledBitmap(meterImageOn, width, height, false);
		int[] steps = PIXEL_STEPS;
		this.pixelMap = new int[steps.length];
		int idx;
		int size = steps[steps.length - 1];
		int fullSize;
		if (this.vertical) {
			fullSize = height;
		} else {
			fullSize = width;
		}
		float ratio = ((float) fullSize / size);
		for (idx = 0; idx < steps.length; idx++) {
			this.pixelMap[idx] = (int) ((steps[idx] * ratio) + 0.5f);
		}
	}

	public LevelMeterView(Context context, MeterSource dataSource, int channel) {
		super(context);
		this.dataSource = dataSource;
		this.channel = channel;
		this.vertical = true;
		// meter scale in dB
		double[] table = new double[14];
		table[0] = -90.0f;
		table[1] = -60.0f;
		table[2] = -50.0f;
		table[3] = -40.0f;
		table[4] = -35.0f;
		table[5] = -30.0f;
		table[6] = -25.0f;
		table[7] = -20.0f;
		table[8] = -15.0f;
		table[9] = -10.0f;
		table[10] = -7.5f;
		table[11] = -5.0f;
		table[12] = -2.5f;
		table[13] = 0.0f;
		// With 14 entries each segment is 1/13 of the meter; e.g. -20 is entry 7, which gives a
		// fraction of about 0.54.
		this.dbTable = table;
		// Channel 1 selects the mono bitmap and any other value the stereo one; the cast requires
		// dataSource to be a MixerBitmaps.
		if (this.channel == 1) {
			MixerBitmaps mb = (MixerBitmaps) this.dataSource;
			this.meterImageOn = mb.monoMeter;
		} else {
			MixerBitmaps mb = (MixerBitmaps) this.dataSource;
			this.meterImageOn = mb.stereoMeter;
		}
		this.displayLevel = 0.0f;
		this.displayPixels = 0;
		this.targetLevel = 0.0f;
		this.last_update = System.nanoTime();
		this.clipRect = new Rect();
		setPadding(0, 0, 0, 0);
	}

	@Override
	public void onRefresh() {
		decay();
	}

	public final void updateDisplay() {
		// Stamping the time here makes decay measure the interval since the last change or decay
		// step.
		this.last_update = System.nanoTime();
		double newLevel = applyTable(toDecibels(this.targetLevel));
		if (newLevel != this.displayLevel) {
			this.displayLevel = newLevel;
			int newPixels = toPixelOffset(this.displayLevel);
			if (newPixels != this.displayPixels) {
				this.displayPixels = newPixels;
				this.invalidate();
			}
		}
	}

	public void setMeterImageOFF(Bitmap bitmap) {
	}

	public void setMeterWithValue(double value) {
		this.targetLevel = value;
		updateDisplay();
	}

	public void setMeterImageON(Bitmap bitmap) {
		// Only the source bitmap changes; scaledBitmap is rebuilt on the next size change.
		this.meterImageOn = bitmap;
	}

	/**
	 * actual peak is folded into the received value directly.
	 */
	public void updatePeak(double value) {
		// Only a higher value replaces the target, so the meter rises at once and falls only
		// through decay.
		if (value > this.targetLevel) {
			setMeterWithValue(value);
		}
	}

	public void setTable(double[] table) {
		this.dbTable = table;
	}

	/**
	 * use our dbTable to determine the 'actual' value from the provided one.
	 */
	public double valueToFraction(double systemValue) {
		// Same interpolation as the fader table; e.g. -12.5 lies between -15 (entry 8) and -10
		// (entry 9), giving 8.5/13 ≈ 0.65.
		double value;
		if (systemValue >= this.dbTable[this.dbTable.length - 1]) {
			value = 1.0;
		} else if (systemValue <= this.dbTable[0]) {
			value = 0.0;
		} else {
			int idx = 0;
			while (idx < this.dbTable.length - 1
					&& this.dbTable[idx + 1] <= systemValue) {
				idx++;
			}
			double fIdx;
			if (this.dbTable[idx + 1] != this.dbTable[idx]) {
				double range = this.dbTable[idx + 1] - this.dbTable[idx];
				fIdx = (idx
					+ ((systemValue - this.dbTable[idx]) / range));
			} else {
				fIdx = idx;
			}
			double divisor = this.dbTable.length - 1;
			value = fIdx / divisor;
		}
		return value;
	}

	/**
	 * Decays the meter.
	 */
	public void decay() {
		// Once the target reaches 0, ticks do no further work.
		if (this.targetLevel <= 0.0) {
			return;
		}
		long now = System.nanoTime();
		float dt = (now - this.last_update) / 1000000.0f;
		// A zero or negative interval leaves the level unchanged.
		if (dt <= 0) {
			return;
		}
		// dt is in milliseconds, so the level falls by 0.85 per 25 ms; e.g. 50 ms scales it by
		// 0.85² ≈ 0.72.
		double faded = (Math.pow(0.85, ((dt / 50.0) * 2.0)));
		// Tiny levels snap to 0 instead of shrinking forever.
		if (this.targetLevel > 0.000001) {
			this.targetLevel *= faded;
		} else {
			this.targetLevel = 0.0;
		}
		updateDisplay();
	}

	/**
	 * Every received amount goes through updatePeak, so lower readings between ticks are dropped.
	 */
	@Override
	public void onAmountRefresh(float meterAmount) {
		updatePeak(meterAmount);
	}
}
