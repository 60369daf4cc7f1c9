/*
 * Shows a list of values as a vertical column of clickable text rows, separated by one-pixel
 * dividers, inside a scroll view whose height fits a requested number of rows. Every size except
 * the divider is multiplied by scale. The row whose position equals the selected argument is
 * marked selected, so the row background and colour state list can highlight it. Each row gets its
 * position as a tag and a MixOptionClickListener. The MixSelectCallback sits in a field that
 * setListener can replace after construction, and showPopup places the view in a PopupPanel next
 * to an anchor view.
 */
package app.mixer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.ViewUtils;

import com.daldevik.ApplicationRcf;
import com.daldevik.m20myremote.R;

public class OptionListView extends FrameLayout {
    /**
     * Called from the constructor after items, selection, itemHeight and dividerHeight are set,
     * because the rows and the height depend on them.
     */
    public void buildLayout(int displayed, int availableWidth) {
        root = new RelativeLayout(getContext());

        scrollView = new ScrollView(getContext());

        //
        //  Create and populate the list layout
        //
        list = new LinearLayout(getContext());
        // The list's minimum width is availableWidth less 20, scaled; a result of 0 or less keeps
        // the default.
        int minWidth = scaleInt(availableWidth-20);
        if (minWidth>0) {
            list.setMinimumWidth(minWidth);
        }
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i=0; i<items.length; i++) {
            // A divider goes before every row but the first, so n rows have n-1 dividers.
            if (i>0) {
                ImageView divider = new ImageView(getContext());
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.listitem_divider));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
                divider.setLayoutParams(params);
                list.addView(divider);
            }

            TextView item = createItemView();
            initItem(item, i);
            item.setOnClickListener(new MixOptionClickListener(this));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            item.setLayoutParams(params);
            list.addView(item);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        list.setLayoutParams(params);
        scrollView.addView(list);

        //
        //  Deduce the height
        //
        int length = items.length;
        // The height covers the requested row count, clamped to the number of items. With scale 1
        // (itemHeight 36), 20 items and displayed 15 give 15*36 + 14*1 = 554; 3 items give 3*36 +
        // 2 = 110; no items give 0. Taller content scrolls.
        if (displayed>length) {
            displayed = length;
        }
        int height = displayed*itemHeight;
        if (displayed>1) {
            height += (displayed-1) * dividerHeight;
        }

        //
        //  Finalize
        //
        ViewUtils.addViewWithMargins(root, scrollView, RelativeLayout.LayoutParams.WRAP_CONTENT, height, 0, 0);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        root.setLayoutParams(rootParams);
        addView(root);
    }

    public void initItem(TextView item, int i) {
        setItemText(item, i);
        item.setEnabled(true);
        // The tag holds the row position.
        item.setTag(i);
    }

    public OptionListView(Context context, float scale, Object items[], int selected, int displayed, int availableWidth, MixSelectCallback listener) {
        super(context);

        // Only the position equal to selected is true, so an out-of-range selected leaves no row
        // selected.
        boolean selection[] = new boolean[items.length];
        for (int i = 0; i < selection.length; i++) {
            selection[i] = i == selected;
        }

        this.scale = scale;
        this.items = items;
        this.selection = selection;
        this.dividerHeight = 1;
        this.itemHeight = scaleInt(36);
        this.listener = listener;
        buildLayout(displayed, availableWidth);
    }

    public float scaleFloat(float value) {
        return ViewUtils.multiply(value, scale);
    }

    public int scaleInt(int value) {
        return ViewUtils.scaleInt(value, scale);
    }

    public void setItemText(TextView item, int i) {
        // A null item shows no text; any other item shows its toString.
        item.setText(items[i] == null ? null : items[i].toString());
        item.setSelected(selection[i]);
    }

    public void setListener(MixSelectCallback listener) {
        this.listener = listener;
    }

    public void setScrollViewHeight(int height) {

    }

    public TextView createItemView() {
        TextView item = ViewUtils.createTextView(getContext(), ApplicationRcf.helveticaTypeface, Typeface.NORMAL, scaleFloat(15), Color.WHITE, null);
        item.setGravity(Gravity.CENTER_VERTICAL);
        Context context = getContext();
        // Context.getColorStateList exists only from API 23 (M), so older devices go through
        // Resources.
        item.setTextColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getColorStateList(R.color.listitem_textcolor) : context.getResources().getColorStateList(R.color.listitem_textcolor));
        item.setBackgroundResource(R.drawable.listitem_background);
        item.setPadding(scaleInt(10),scaleInt(4),scaleInt(10),scaleInt(4));
        return item;
    }

    public void showPopup(PopupPanel popup, View anchorView, int width) {
        // Offsets the popup from the anchor by width-14 horizontally and 9 vertically, and passes
        // scale along.
        popup.showAtOffset(anchorView, width-14, 14-5, scale);
    }

    public final int dividerHeight;
    public final boolean[] selection;
    public final float scale;
    public MixSelectCallback listener;

    public final int itemHeight;
    public final Object[] items;
    public LinearLayout list;
    public RelativeLayout root;
    public ScrollView scrollView;
}
