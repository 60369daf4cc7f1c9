/*
 * Draws a slider track from two bitmaps split at the current progress: the min track to the left
 * of the split and the max track to the right.
 */
package app.mixer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DualTrackSliderView extends SliderView {
	public Bitmap maxTrack;
	public Bitmap minTrack;
	
	public DualTrackSliderView(Context context, Bitmap min, Bitmap max, float mini, float maxi) {
		// The base class gets no track bitmap; this class overrides drawTrack, getTrackWidth and
		// getTrackHeigth, the base methods that read it.
		super(context, null, mini, maxi);
		minTrack = min;
		maxTrack = max;
	}
		
	public void drawTrack(Canvas canvas) {
		// duty is progress as a fraction of the range. With range 0 to 10 and progress 2.5, duty
		// is 0.25: on a 200 px view with a 400 px min track, source columns 0 to 100 fill view
		// columns 0 to 50, and the max track fills 50 to 200.
		float duty = (progress - min) / (max - min);
		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = (int) (duty * minTrack.getWidth() + 0.5f);
		srcRect.bottom = minTrack.getHeight();		
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = (int) (duty * getWidth() + 0.5f);
		dstRect.bottom = getHeight();
		canvas.drawBitmap(minTrack, srcRect, dstRect, null);
		
		srcRect.left = (int) (duty * maxTrack.getWidth() + 0.5f);
		srcRect.top = 0;
		srcRect.right = maxTrack.getWidth();
		srcRect.bottom = maxTrack.getHeight();	
		dstRect.left = (int) (duty * getWidth() + 0.5f);
		dstRect.top = 0;
		dstRect.right = getWidth();
		dstRect.bottom = getHeight();
		canvas.drawBitmap(maxTrack, srcRect, dstRect, null);
	}

	public int getTrackWidth() {
		// Uses the wider bitmap; when the widths are equal, the max track is used.
		Bitmap ref = (minTrack.getWidth() > maxTrack.getWidth()) ? minTrack : maxTrack;
		return ref.getWidth();
	}
	
	public int getTrackHeigth() {
		Bitmap ref = (minTrack.getHeight() > maxTrack.getHeight()) ? minTrack : maxTrack;
		return ref.getHeight();
	}

	public void setMinTrack(Bitmap minTrack) {
		this.minTrack = minTrack;
	}

	public void setMaxTrack(Bitmap maxTrack) {
		this.maxTrack = maxTrack;
	}
	
}
