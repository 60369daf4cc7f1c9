/*
 * Custom view that stretches one track bitmap over its whole bounds and keeps a progress value
 * clamped to the min to max range, redrawing when that value changes. Measurement asks for the
 * track bitmap size plus padding unless the parent fixes or caps the size. Subclasses change the
 * drawing by overriding drawTrack and the track size methods.
 */
package app.mixer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class SliderView extends View {
    public float progress;
	public Bitmap track;
    public Rect srcRect = new Rect();
	public Rect dstRect = new Rect();
	public float min;
	public float max;
	
	public SliderView(Context context, Bitmap track, float min, float max) {
		super(context);
		this.progress = 0;
		this.track = track;
		this.min = min;
		this.max = max;
		init();
	}
	
	public float getProgress() {
		return progress;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}

	public boolean setProgress(float value) {		
		return applyProgress(value);
	}
	
	/**
	 * Empty hook called at the end of the constructor, after progress, track, min and max are set.
	 */
	public void init() {	
	}
	
 
	/**
	 * Clamps first, then compares. With range 0 to 1 and progress already at 1, a value of 1.4
	 * clamps to 1 and returns false without a redraw; a changed value is stored, the view is
	 * invalidated, and the method returns true.
	 */
	public boolean applyProgress(float value) {
		if(value < min)
			value = min;
		if(value > max)
			value = max;
		if(value == progress)
			return false;
		progress = value;
		invalidate();
		return true;
	}

	/**
	 * Ignores progress and stretches the whole bitmap over the view.
	 */
	public void drawTrack(Canvas canvas) {
		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = track.getWidth();
		srcRect.bottom = track.getHeight();
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = (int) (dstRect.left + getWidth() + 0.5f);
		dstRect.bottom = (int) (dstRect.top + getHeight() + 0.5f);
		canvas.drawBitmap(track, srcRect, dstRect, null);			
	}
	
	public int getPreferredWidth() {
		int w = getTrackWidth();
		w += getPaddingLeft();
		w += getPaddingRight();
		return w;
	}

	public int getTrackWidth() {
		return track.getWidth();
	}

	public int getPreferredHeigth() {
		int h = getTrackHeigth();
		h += getPaddingTop();
		h += getPaddingBottom();
		return h;
	}

	public int getTrackHeigth() {
		return track.getHeight();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTrack(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heigthMeasureSpec) {
		int w;
		int wm = MeasureSpec.getMode(widthMeasureSpec);
		int wa = MeasureSpec.getSize(widthMeasureSpec);
		// EXACTLY takes the parent's size, AT_MOST takes the preferred size capped by it, and
		// UNSPECIFIED takes the preferred size. For example, a 300 px track with 10 px padding on
		// each side under AT_MOST 250 measures 250.
		if(wm == MeasureSpec.EXACTLY) {
			w = wa;
		} else {
			w = getPreferredWidth();
			if(wm == MeasureSpec.AT_MOST) {
				if(w > wa)
					w = wa;
			}
		}
		int h;
		int hm = MeasureSpec.getMode(heigthMeasureSpec);
		int ha = MeasureSpec.getSize(heigthMeasureSpec);
		if(hm == MeasureSpec.EXACTLY) {
			h = ha;
		} else {
			h = getPreferredHeigth();
			if(hm == MeasureSpec.AT_MOST) {
				if(h > ha)
					h = ha;
			}
		}			
		setMeasuredDimension(w, h);
	}

	/**
	 * Replaces the bitmap without invalidating or requesting layout.
	 */
	public void setTrack(Bitmap bitmap) {
		this.track = bitmap;	
	}

}
