/*
 * A vertical fader drawn as a track bitmap stretched over the view, with a thumb bitmap scaled to
 * the view width. Its position is progress in 0..maxProgress; getValue and valueToProgress map
 * between progress and a value on a piecewise-linear breakpoint table, and increment and decrement
 * step that value by one. A press on the thumb starts a drag: the first move records an anchor,
 * and later moves shift progress by the finger's vertical distance. A second thumb press within
 * 300 ms reports a double tap, and releases above or below the thumb report up or down requests to
 * the listener. setThumb and setTrack must be called before measuring or drawing, since both steps
 * read the bitmaps.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class FaderView extends View {
	public interface OnFaderChangeListener {
		void onProgressChanged(FaderView fader, float newProgress);
		void onFaderUp(FaderView fader);
		void onFaderDown(FaderView fader);
		void onDoubleTap(FaderView fader);
	}

	public Bitmap track = null;
	public Bitmap thumb = null;
	/**
	 * Both rects are reused by onDraw, trackRect as the source for each bitmap in turn and
	 * thumbRect as the destination; thumbRect also serves as the thumb's hit area for touches.
	 */
	public Rect trackRect = new Rect();
	public Rect thumbRect = new Rect();
	public OnFaderChangeListener listener = null;
	/**
	 * Kept by setProgressAndNotify in 0..maxProgress; 0 puts the thumb at the bottom.
	 */
	public float progress = 0f;
	public float maxProgress = 1f;
	/**
	 * Drag anchor, recorded on the first ACTION_MOVE of a drag.
	 */
	public float startProgress;
	public float touchStartY;
	public boolean dragging = false;
	public boolean dragStarted = false;
	/**
	 * Remembers the previous thumb press so that a second press within 300 ms counts as a double
	 * tap.
	 */
	public boolean tapPending = false;
	public long lastTapTime = 0;
	/**
	 * Set after a double tap, so the matching ACTION_UP is not also taken as an up or down tap.
	 */
	public boolean ignoreTouch = false;
	/**
	 * Ascending breakpoints spread evenly along the travel: 18 entries give 17 equal segments, so
	 * progress 0 maps to -90 and progress 1 maps to 10.
	 */
	public static double[] DEFAULT_TABLE = {
		-90f, -60f, -50f, -40f, -35f, -30f, -25f, -20f, -15f, -10f, -7.5f, -5f, -2.5f,  0f,
		2.5f,   5f,  7.5f,  10f
	};
	/**
	 * initTable shares the static array rather than copying it, so writing into it changes every
	 * fader that uses the default.
	 */
	public double[] table;

	/**
	 * Travel of the thumb's top edge, which is the view height minus the scaled thumb height.
	 */
	private float getAvailableTrackHeight() {
		return (this.getHeight() - getThumbHeight());
	}

	public static double[] getDefaultTable() {
		return DEFAULT_TABLE;
	}

	/**
	 * The thumb is scaled uniformly so its width fills the view; e.g. a 40 px thumb in an 80 px
	 * view gives a scale of 2.
	 */
	private float getScale() {
		return ((float) this.getWidth() / this.thumb.getWidth());
	}

	private float getThumbHeight() {
		return (this.thumb.getHeight() * getScale());
	}

	public void initTable() {
		this.table = FaderView.getDefaultTable();
	}

	/**
	 * Steps the table value down by one and rounds before mapping back, with notification; e.g.
	 * -7.5 becomes -8.5, which rounds to -8.
	 */
	public void decrement() {
		double value = getValue();
		value--;
		setValueFromPosition(Math.round(value));
	}

	/**
	 * Converts a table value with valueToProgress and applies it with notification; returns false
	 * when the clamped progress is unchanged.
	 */
	public boolean setValueFromPosition(float newValue) {
		double progress = valueToProgress(newValue);
		return setProgressAndNotify((float) progress, true);
	}

	public void increment() {
		double value = getValue();
		value++;
		setValueFromPosition(Math.round(value));
	}

	/**
	 * Progress 1 puts the thumb top at 0 and progress 0 puts it at the full travel; e.g. height
	 * 300, thumb 60 and progress 0.25 give top 180 and bottom 240.
	 */
	public final void updateThumbRect() {
		float fTop = ((1.0f - progress) * getAvailableTrackHeight());
		int thumbHeight = (int) ((getThumbHeight() + 0.5f));
		this.thumbRect.left = 0;
		this.thumbRect.top = (int) fTop;
		this.thumbRect.right = getWidth();
		this.thumbRect.bottom = this.thumbRect.top + thumbHeight;
	}

	/**
	 * Does nothing unless a drag is active.
	 */
	public final void stopDragging() {
		if (dragging) {
			dragging = false;
			dragStarted = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			setPressed(false);
			setSelected(false);
		}
	}

	public int getPreferredHeigth() {
		return getPaddingTop()
			+ this.track.getHeight()
			+ getPaddingBottom();
	}

	public int getPreferredWidth() {
		return getPaddingLeft()
			+ this.track.getWidth()
			+ getPaddingRight();
	}

	public float getProgress() {
		return this.progress;
	}

	public Bitmap getThumb() {
		return this.thumb;
	}

	/**
	 * Clamps progress to 0..1, then interpolates between neighbouring entries; e.g. with the
	 * default table, 0.5 gives scaled 8.5, so -15 + (-10 - -15) * 0.5 = -12.5.
	 */
	public double getValue() {
		double thisValue = this.progress;
		if (thisValue > 1) {
			thisValue = 1.0;
		} else if (thisValue < 0) {
			thisValue = 0.0;
		}
		double tableValue;
		double scaled = (this.table.length - 1) * thisValue;
		// The top end is handled separately because idx + 1 would otherwise run past the array.
		if (scaled >= this.table.length - 1) {
			tableValue = this.table[this.table.length - 1];
		} else {
			int idx = (int) scaled;
			double frac = scaled - idx;
			tableValue = (
				this.table[idx]
					+ ((this.table[idx + 1] - this.table[idx]) * frac));
		}
		return tableValue;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.trackRect.left = 0;
		this.trackRect.top = 0;
		this.trackRect.right = this.track.getWidth();
		this.trackRect.bottom = this.track.getHeight();
		// The track is stretched over the whole view; updateThumbRect then overwrites this
		// destination with the thumb's position.
		this.thumbRect.left = 0;
		this.thumbRect.top = 0;
		this.thumbRect.right = this.getWidth();
		this.thumbRect.bottom = this.getHeight();
		canvas.drawBitmap(this.track, this.trackRect, this.thumbRect, null);
		this.trackRect.left = 0;
		this.trackRect.top = 0;
		this.trackRect.right = this.thumb.getWidth();
		this.trackRect.bottom = this.thumb.getHeight();
		updateThumbRect();
		canvas.drawBitmap(this.thumb, this.trackRect, this.thumbRect, null);
	}

	/**
	 * Each axis is resolved on its own against the track size plus padding: EXACTLY keeps the
	 * given size, UNSPECIFIED takes the preferred size, and AT_MOST takes the smaller of the two.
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
				height = getPreferredHeigth();
				break;
			case MeasureSpec.AT_MOST:
				height = Math.min(getPreferredHeigth(), specSize);
				break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled fader leaves the event unconsumed.
		if (!isEnabled()) {
			return false;
		}
		boolean handled = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				ignoreTouch = false;
				updateThumbRect();
				// Only a press whose Y lies within the thumb's rows starts a drag; other presses
				// are still consumed so that ACTION_UP can treat them as up or down taps.
				boolean selected = (
					this.thumbRect.top <= event.getY()
					&& event.getY() <= this.thumbRect.bottom);
				if (!selected) {
					break;
				}
				if (!dragging) {
					dragging = true;
					// Keeps ancestors from taking over the gesture while dragging.
					getParent().requestDisallowInterceptTouchEvent(true);
					setPressed(true);
					setSelected(true);
				}
				// A second press within 300 ms reports a double tap and ends the drag at once;
				// otherwise this press becomes the pending first tap.
				if (this.tapPending
						&& (event.getEventTime() - this.lastTapTime) <= 300) {
					this.tapPending = false;
					if (listener != null) {
						listener.onDoubleTap(this);
					}
					stopDragging();
					ignoreTouch = true;
				} else {
					this.tapPending = true;
					this.lastTapTime = event.getEventTime();
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				stopDragging();
				break;
			}

			case MotionEvent.ACTION_UP: {
				if (dragging) {
					stopDragging();
				} else if (ignoreTouch) {
					// noop
				} else {
					updateThumbRect();
					// A release above the thumb asks for a step up and one below asks for a step
					// down, each only when progress is not already at that end.
					if (this.thumbRect.top > event.getY()
							&& progress < maxProgress) {
						// above thumb
						if (listener != null) {
							listener.onFaderUp(this);
						}
						performClick();
					} else if (event.getY() > this.thumbRect.bottom
							&& progress > 0f) {
						// below thumb
						if (listener != null) {
							listener.onFaderDown(this);
						}
						performClick();
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (!dragging) {
					break;
				}
				// Movement is measured from the anchor, not from the last event; e.g. travel 240,
				// maxProgress 1, start 0.5 and a 60 px upward move give 0.5 + 60/240 = 0.75.
				if (dragStarted) {
					float delta = touchStartY - event.getY();
					float track_height = getAvailableTrackHeight();
					float progress_delta = (maxProgress / track_height)
						* delta;
					setProgressAndNotify(startProgress + progress_delta,
						true);
				} else {
					// The first move only records the anchor, so the thumb does not jump to where
					// the finger landed.
					this.touchStartY = event.getY();
					this.startProgress = progress;
					dragStarted = true;
				}
				break;
			}
		}
		return handled;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

	public void setOnFaderChangeListener(
			OnFaderChangeListener listener) {
		this.listener = listener;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
		invalidate();
	}

	public void setTrack(Bitmap track) {
		this.track = track;
		invalidate();
	}

	public boolean setProgress(float progress) {
		return setProgressAndNotify(progress, false);
	}

	/**
	 * Returns false without redrawing or notifying when the clamped value equals the current one,
	 * so repeated moves at an end raise no callbacks.
	 */
	public boolean setProgressAndNotify(float progress, boolean notify) {
		if (progress < 0f) {
			progress = 0f;
		}
		if (progress > maxProgress) {
			progress = maxProgress;
		}
		if (progress == this.progress) {
			return false;
		}
		this.progress = progress;
		invalidate();
		if (this.listener != null && notify) {
			listener.onProgressChanged(this, progress);
		}
		return true;
	}

	/**
	 * Inverse of getValue: values at or past the ends give 0 or 1; otherwise a linear scan finds
	 * the segment and interpolates within it, e.g. -12.5 gives (8 + 0.5) / 17 = 0.5. Equal
	 * neighbouring entries fall back to the segment start, which avoids dividing by zero.
	 */
	public double valueToProgress(double systemValue) {
		double progress;
		double progressF;
		if (systemValue >= this.table[this.table.length - 1]) {
			progress = 1f;
		} else if (systemValue <= this.table[0]) {
			progress = 0f;
		} else {
			int idx = 0;
			while (idx < this.table.length - 1
					&& this.table[idx + 1] <= systemValue) {
				idx++;
			}
			if (this.table[idx + 1] != this.table[idx]) {
				double range = this.table[idx + 1] - this.table[idx];
				double fIdx = idx
					+ ((systemValue - this.table[idx]) / range);
				progressF = fIdx;
			} else {
				progressF = (double) idx;
			}
			progress = progressF / (this.table.length - 1);
		}
		return progress;
	}

	public FaderView(Context context) {
		super(context);
		initTable();
	}
}
