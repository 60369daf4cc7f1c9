/*
 * A text field whose setOpacity applies a nine-patch background at half the requested opacity, so
 * 0.8 becomes 0.4.
 */
package app.ui;

import android.content.Context;
import android.widget.EditText;

import com.daldevik.m20myremote.R;

public class ThemedEditText extends EditText implements Translucent {

	public ThemedEditText(Context context) {
		super(context);
	}

	@Override
	public void setOpacity(float opacity) {
		setBackgroundDrawable(ViewUtils.loadNinePatch(getContext().getResources(), R.drawable.edittext_background, opacity * 0.5f));
	}

}
