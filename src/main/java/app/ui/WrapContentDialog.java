/*
 * A non-cancelable dialog with no title and a transparent background, whose window sizes itself to
 * the given content view.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

public class WrapContentDialog extends Dialog {

	public WrapContentDialog(View content) {
		super(content.getContext());
		// The title feature must be requested before setContentView, which Android requires before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setContentView(content);
		// The back key does not close it, so code must dismiss it.
		setCancelable(false);
	}

}
