/*
 * Static helpers that build text, image, edit and button views and place them in a RelativeLayout,
 * scale sizes, margins, padding, text and nine-patch drawables by a factor, hex-encode bytes and
 * show a non-cancelable message dialog. The add helpers funnel into styleTextView for text styling
 * and addViewWithMargins for placement, so every view they add gets RelativeLayout.LayoutParams
 * with only left and top margins. Text sizes passed in are pixel values. The message dialog takes
 * its scale from a LevelSource context and runs scaleViewTree over its view before showing it.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.daldevik.ApplicationRcf;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Suppresses lint's API-level warnings; the Lollipop-only setStateListAnimator call is guarded by
 * an explicit SDK_INT check instead.
 */
@SuppressLint("NewApi")
public class ViewUtils {
    /**
     * Indexed by a nibble value from 0 to 15 in toHex.
     */
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Replaces any layout params the view already had; width and height may be pixel sizes or the
     * MATCH_PARENT and WRAP_CONTENT constants.
     */
    public static void addViewWithMargins(RelativeLayout layout, View view,
                                          int width, int height, int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams frame = new RelativeLayout.LayoutParams(width, height);
        frame.leftMargin = leftMargin;
        frame.topMargin = topMargin;
        view.setLayoutParams(frame);
        layout.addView(view);
    }

    public static TextView addTextViewWithMargins(RelativeLayout layout, Typeface typeface, int style, float textSize,
                                                  int textColor, int width, int height,
                                                  int leftMargin, int topMargin, CharSequence text) {
        TextView view = createTextView(layout.getContext(), typeface, style, textSize, textColor, text);
        addViewWithMargins(layout, view, width, height, leftMargin, topMargin);
        return view;
    }

    public static ImageView addImageView(RelativeLayout layout, int resource,
                                         int width, int height, int leftMargin, int topMargin) {
        ImageView view = new ImageView(layout.getContext());
        view.setBackgroundResource(resource);
        addViewWithMargins(layout, view, width, height, leftMargin, topMargin);
        return view;
    }

    /**
     * Height is wrap-content and the text starts null; ApplicationRcf.onCreate must have run
     * first, or getBoldTypeface returns null.
     */
    public static TextView addAppTextView(RelativeLayout layout, float textSize, int textColor, int width,
                                          int leftMargin, int topMargin) {
        return addTextView(layout, ApplicationRcf.getBoldTypeface(),
                Typeface.NORMAL, textSize, textColor, width, leftMargin, topMargin, null);
    }

    public static void styleTextView(TextView view, Context context, Typeface typeface, int style,
                                     float textSize, int textColor, CharSequence text) {
        // textSize is in pixels: dividing by density and passing DIP cancels out, e.g. 24 at
        // density 1.5 gives 16 dip, which renders as 24 px.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                textSize / context.getResources().getDisplayMetrics().density);
        view.setTypeface(typeface, style);
        view.setTextColor(textColor);
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        view.setText(text);
    }

    public static TextView createTextView(Context context, Typeface typeface, int style, float textSize,
                                          int textColor, CharSequence text) {
        TextView view = new TextView(context);
        styleTextView(view, context, typeface, style, textSize, textColor, text);
        return view;
    }

    public static TextView addTextView(RelativeLayout layout, Typeface typeface, int style, float textSize,
                                       int textColor, int width, int leftMargin, int topMargin, CharSequence text) {
        return addTextViewWithMargins(layout, typeface, style, textSize, textColor, width,
                RelativeLayout.LayoutParams.WRAP_CONTENT, leftMargin, topMargin, text);
    }

    public static EditText addEditText(RelativeLayout layout, Typeface typeface, int style, float textSize,
                                       int textColor, int width, int height,
                                       int leftMargin, int topMargin, CharSequence text) {
        Context context = layout.getContext();
        EditText view = new ThemedEditText(context);
        styleTextView(view, context, typeface, style, textSize, textColor, text);
        // setSingleLine also keeps Enter from inserting line breaks, which setLines(1) in
        // styleTextView does not do.
        view.setSingleLine();
        addViewWithMargins(layout, view, width, height, leftMargin, topMargin);
        return view;
    }

    /**
     * Unlike the add helpers, returns the button without adding it to layout; the caller has to
     * place it.
     */
    public static Button createButton(RelativeLayout layout, int backgroundResource,
                                      Typeface typeface, float textSize, int textColor,
                                      int width, int height, int leftMargin, int topMargin, CharSequence text) {
        Button view = new Button(layout.getContext());
        view.setBackgroundResource(backgroundResource);
        view.setText(text);
        view.setPadding(0, 0, 0, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize / view.getContext().getResources().getDisplayMetrics().density);
        view.setTypeface(typeface, Typeface.NORMAL);
        view.setTextColor(textColor);
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
        view.setGravity(Gravity.CENTER);
        // Clears the theme's text transformation, such as all-caps, so the text shows exactly as
        // given.
        view.setTransformationMethod(null);

        // setStateListAnimator exists only from Lollipop on; clearing it removes the default press
        // elevation animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setStateListAnimator(null);
        }

        return view;
    }

    /**
     * Rounds half away from zero: the cast truncates toward zero, so 0.5 is added for non-negative
     * values and subtracted for negative ones. scaleInt(3, 1.5f) gives 4.5 + 0.5 = 5; scaleInt(-3,
     * 1.5f) gives -5.
     */
    public static int scaleInt(int int_, float scale) {
        float float_ = (float) int_;
        return (int)(float_ * scale + (float_ >= 0 ? 0.5f : -0.5f));
    }

    public static void scaleRect(Rect rect, float scale) {
        rect.left = scaleInt(rect.left, scale);
        rect.top = scaleInt(rect.top, scale);
        rect.right = scaleInt(rect.right, scale);
        rect.bottom = scaleInt(rect.bottom, scale);
    }

    // Loads a nine-patch resource and rebuilds its chunk with all divs and padding scaled.
    public static NinePatchDrawable loadNinePatch(Resources res, int id, float scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the resource's own pixel size with no density scaling, so scale is the only
        // factor applied to the bitmap and the chunk.
        options.inScaled = false;
        Bitmap bmp = BitmapFactory.decodeResource(res, id, options);
        // The chunk is read in native byte order, the same order used when it is written back
        // below.
        ByteBuffer bb = ByteBuffer.wrap(bmp.getNinePatchChunk()).order(ByteOrder.nativeOrder());

        Rect padding = new Rect();
        // Header as read here: one skipped byte, three count bytes, two skipped ints, padding as
        // left, right, top, bottom, then one skipped int; the rebuilt chunk writes the same
        // layout.
        bb.get();
        int xCount = bb.get(); //x.length
        int yCount = bb.get(); //y.length
        int colorCount = bb.get(); // colors.length

        bb.getInt();
        bb.getInt();

        padding.left = bb.getInt();
        padding.right = bb.getInt();
        padding.top = bb.getInt();
        padding.bottom = bb.getInt();

        bb.getInt();

        // Each point holds a pair of ints, so a count of 4 gives 2 points; readPoints gets the
        // pair count and the buffer positioned just after the header.
        ArrayList<PointParser.Point> xEntries = new ArrayList<PointParser.Point>(xCount >> 1);
        PointParser.readPoints(xCount >> 1, bb, xEntries);

        ArrayList<PointParser.Point> yEntries = new ArrayList<PointParser.Point>(yCount >> 1);
        PointParser.readPoints(yCount >> 1, bb, yEntries);

        // Colour entries follow the y points and are copied unchanged.
        int colors[] = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            colors[i] = bb.getInt();
        }

        // With filtering off, pixels are sampled rather than blended; sizes round through
        // scaleInt, so 40 px at scale 0.75 becomes 30.
        bmp = Bitmap.createScaledBitmap(bmp, scaleInt(bmp.getWidth(), scale), scaleInt(bmp.getHeight(), scale), false);
        scaleRect(padding, scale);
        for (PointParser.Point e : xEntries) {
            e.scale(scale);
        }

        for (PointParser.Point e : yEntries) {
            e.scale(scale);
        }

        int size;
        // 32 header bytes (4 single bytes plus 7 ints), 8 bytes per point and 4 per colour; 2 x
        // points, 2 y points and 9 colours give 32 + 32 + 36 = 100.
        size = 32 + (xEntries.size() + yEntries.size()) * 2 * 4 + colors.length * 4;
        bb = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        // Counts are written back as ints per axis, twice the point count; the leading byte is set
        // to 1.
        bb.put(Integer.valueOf(1).byteValue());
        bb.put(Integer.valueOf(xEntries.size() * 2).byteValue());
        bb.put(Integer.valueOf(yEntries.size() * 2).byteValue());
        bb.put(Integer.valueOf(colors.length).byteValue());
        // The two ints skipped on read, and the one after padding, are written as 0.
        bb.putInt(0);
        bb.putInt(0);
        bb.putInt(padding.left);
        bb.putInt(padding.right);
        bb.putInt(padding.top);
        bb.putInt(padding.bottom);
        bb.putInt(0);

        for (PointParser.Point e : xEntries) {
            bb.putInt(e.x);
            bb.putInt(e.y);
        }

        for (PointParser.Point e : yEntries) {
            bb.putInt(e.x);
            bb.putInt(e.y);
        }

        for (int color : colors) {
            bb.putInt(color);
        }
        byte[] chunk = bb.array();

        return new NinePatchDrawable(res, bmp, chunk, padding, null);
    }

    public static float multiply(float float_, float scale) {
        return float_ * scale;
    }

    /**
     * Children are scaled before the view itself; with recursive false only the given view
     * changes.
     */
    public static void scaleViewTree(View view, float scale, boolean recursive) {
        if (recursive && view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                scaleViewTree(viewGroup.getChildAt(i), scale, recursive);
            }
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative sentinel values; scaling them would turn
            // them into a meaningless size, so they are left as they are.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT)
                params.width = scaleInt(params.width, scale);

            if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT)
                params.height = scaleInt(params.height, scale);

            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams)params;
                margins.leftMargin = scaleInt(margins.leftMargin, scale);
                margins.rightMargin = scaleInt(margins.rightMargin, scale);
                margins.topMargin = scaleInt(margins.topMargin, scale);
                margins.bottomMargin = scaleInt(margins.bottomMargin, scale);
            }
        }

        view.setPadding(scaleInt(view.getPaddingLeft(), scale), scaleInt(view.getPaddingTop(), scale),
                scaleInt(view.getPaddingRight(), scale), scaleInt(view.getPaddingBottom(), scale));

        if (view instanceof TextView) {
            TextView textView = (TextView)view;
            // getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX to avoid a
            // second density conversion.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, multiply(textView.getTextSize(), scale));
        }

        // Views implementing Translucent receive the scale factor itself through setOpacity.
        if (view instanceof Translucent) {
            ((Translucent)view).setOpacity(scale);
        }
    }

    /**
     * Each byte becomes two uppercase hex characters, high nibble first; masking with 0xFF keeps
     * negative bytes in 0 to 255, so -1 gives FF. An empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        int len = bytes.length;
        char[] hexChars = new char[len * 2];
        for (int i = 0; i < len; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = hexDigits[v >>> 4];
            hexChars[i * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static class MessageDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The hosting context must implement LevelSource, or this cast throws
            // ClassCastException; its level becomes the scale for the whole dialog view.
            float scale = ((LevelSource) getContext()).getLevel();
            // Reads the text stored under the "message" key by showMessageDialog; a fragment
            // created without arguments has null from getArguments() here.
            MessageDialogView view = new MessageDialogView(getContext(), getArguments().getString("message"));
            scaleViewTree(view, scale, true);

            Dialog dialog = new WrapContentDialog(view);
            // The listener needs the dialog, so it is attached only after the dialog is built.
            view.setListener(new DismissAction(dialog));

            // Back presses and outside touches do not dismiss the dialog.
            setCancelable(false);

            // getDialog() can be null while the first dialog is still being created, hence the
            // check.
            if (getDialog() != null) {
                getDialog().setCancelable(false);
            }

            return dialog;
        }
    };

    /**
     * The message travels in the arguments bundle, so onCreateDialog can read it even after the
     * fragment is recreated; tag is handed to inputListener.showFragment with the fragment.
     */
    public static void showMessageDialog(InputListener inputListener, String message, String tag) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        fragment.setArguments(bundle);

        inputListener.showFragment(fragment, tag);
    }

}
