/*
 * Image button that shows one of two drawable resources depending on a checked flag. Its create
 * factory fits the image to the view and places it in a RelativeLayout through
 * ViewUtils.addViewWithMargins. setToggleState sets the flag and the image together, and isChecked
 * reads the flag back.
 */
package app.ui;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class ToggleImageButton extends android.widget.ImageButton implements Toggleable {
    public int offResource;
    public int onResource;
    public boolean checked;

    public static ToggleImageButton create(RelativeLayout layout, int offResource, int onResource,
                                           int width, int height, int leftMargin, int topMargin) {
        ToggleImageButton view = new ToggleImageButton(layout.getContext(), offResource, onResource);
        view.setScaleType(ImageButton.ScaleType.FIT_CENTER);
        view.setPadding(0, 0, 0, 0);
        view.setAdjustViewBounds(true);

        ViewUtils.addViewWithMargins(layout, view, width, height, leftMargin, topMargin);

        return view;
    }

    public ToggleImageButton(Context context, int offResource, int onResource) {
        super(context);
        this.offResource = offResource;
        this.onResource = onResource;

        // A colour of 0 is fully transparent, so the default button background is gone and only
        // the image shows.
        setBackgroundColor(0);

        setToggleState(false);
    }

    public void setToggleState(boolean value) {
        checked = value;
        setImageResource(checked ? onResource : offResource);
    }

    public boolean isChecked() {
        return checked;
    }
}
