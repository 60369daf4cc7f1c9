/*
 * Button whose background drawable switches between two resources according to a checked flag. The
 * static create factory builds one, gives it centred single-style text and adds it to a
 * RelativeLayout at a fixed size and margins. setToggleState updates checked and swaps the
 * background together, and the constructor calls it so a new button starts unchecked.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

public class TextToggleButton extends Button implements Toggleable {
    /**
     * Assigning offResource or onResource directly does not redraw; the new drawable appears only
     * on the next setToggleState call.
     */
    public int offResource;
    public int onResource;
    public boolean checked;

    public static TextToggleButton create(RelativeLayout layout, int offResource, int onResource, Typeface typeface,
                                          float textSize, int textColor,
                                          int width, int height, int leftMargin, int topMargin, CharSequence text) {
        TextToggleButton view = new TextToggleButton(layout.getContext(), offResource, onResource);
        view.setText(text);
        view.setPadding(0, 0, 0, 0);
        // textSize is in pixels: dividing by density and passing DIP cancels out, so 30 at density
        // 2 becomes 15 dip, shown as 30 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / layout.getContext().getResources().getDisplayMetrics().density);
        view.setTypeface(typeface);
        view.setTextColor(textColor);
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
        view.setGravity(Gravity.CENTER);
        view.setTransformationMethod(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setStateListAnimator(null);
        }

        ViewUtils.addViewWithMargins(layout, view, width, height, leftMargin, topMargin);

        return view;
    }

    public TextToggleButton(Context context, int offResource, int onResource) {
        super(context);
        this.offResource = offResource;
        this.onResource = onResource;
        setToggleState(false);
    }

    public void setToggleState(boolean value) {
        checked = value;
        setBackgroundResource(checked ? onResource : offResource);
    }
}
