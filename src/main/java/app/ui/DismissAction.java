/*
 * A dismiss listener that keeps the Dialog it was built with in a final field.
 */
package app.ui;

import android.app.Dialog;

public class DismissAction implements MessageDialogView.DismissListener {
	public final Dialog dialog;

	public DismissAction(Dialog dialog) {
		this.dialog = dialog;
	}
}
