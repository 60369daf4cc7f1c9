package app.mixer.ui;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.ui.ViewUtils;

import com.daldevik.m20myremote.R;

/**
 * Small wrapper around {@link android.widget.PopupWindow} that shows the
 * popup at an offset from an anchor view's position in its window.
 */
public class PopupPanel extends PopupWindow {

    public PopupPanel(View view, float scale) {
        super(view.getContext());
        // The popup window resizes for the soft keyboard instead of being covered by it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(view);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        Resources resources = view.getResources();
        setBackgroundDrawable(ViewUtils.loadNinePatch(resources, R.drawable.popup, scale));
        // With a background drawable set, a touch outside dismisses the popup, and being focusable
        // lets it take key input.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * @param xOffset horizontal offset from the anchor, in unscaled units
     * @param yOffset vertical offset from the anchor, in unscaled units
     * @param scale   view scale factor
     */
    public void showAtOffset(View view, int xOffset, int yOffset, float scale) {
        // Only the offsets are scaled. The anchor position from getLocationInWindow is used as it
        // is.
        xOffset = ViewUtils.scaleInt(xOffset, scale);
        yOffset = ViewUtils.scaleInt(yOffset, scale);
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // With LEFT | TOP gravity, x and y place the popup's top-left corner in window
        // coordinates.
        showAtLocation(view, Gravity.LEFT | Gravity.TOP, loc[0] + xOffset, loc[1] + yOffset);
    }
}
