/*
 * A popup panel that shows a fixed message with an OK button beneath it, aligned to the text's
 * right edge, built in the constructor. buildContainer creates the inner host and adds the text
 * before the button, because the button's layout rules refer to the text's id. OK dismisses a
 * dialog only once a listener is set, and that listener must be a DismissAction, whose dialog
 * field is used. setOpacity applies the popup nine-patch background at the given opacity.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.m20myremote.R;

public class MessageDialogView extends RelativeLayout implements Translucent {

	/**
	 * Marker type with no methods; the OK handler casts it to DismissAction to reach its dialog.
	 */
	public interface DismissListener {
	}

	public DismissListener listener;
	public final String message;
	public RelativeLayout container;
	public TextView messageText;
	public TextToggleButton okButton;

	public void buildContainer() {
		this.container = new RelativeLayout(getContext());
		LayoutParams container_l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.container.setLayoutParams(container_l);
		this.container.setPadding(12, 12, 12, 10);
		buildViews();
		this.addView(this.container);
	}

	public void buildViews() {
		addMessageText();
		addOkButton();
	}

	public void addOkButton() {
		this.okButton = createButton("OK", 0, 0);
		okButton.setId(2);
		LayoutParams ok_lp = (LayoutParams) okButton.getLayoutParams();
		ok_lp.addRule(RelativeLayout.BELOW, this.messageText.getId());
		ok_lp.addRule(RelativeLayout.ALIGN_RIGHT, this.messageText.getId());
		// Negative margins let the button extend past the text's right edge and the container's
		// bottom.
		ok_lp.rightMargin = -17;
		ok_lp.bottomMargin = -9;
		this.okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, OK does nothing and the dialog stays open.
				if (listener != null) {
					((DismissAction) listener).dialog.dismiss();
				}
			}
		});
	}

	public void addMessageText() {
		this.messageText = createMessageText(this.message);
		this.messageText.setId(1);
	}

	public void init() {
		buildContainer();
	}

	public MessageDialogView(Context context, String message) {
		super(context);
		// message must be assigned before init, because building the text view reads it.
		this.message = message;
		this.listener = null;
		init();
	}

	public void setListener(DismissListener listener) {
		this.listener = listener;
	}

	@SuppressLint("RtlHardcoded")
	public TextView createMessageText(String message) {
		TextView text = ViewUtils.addTextViewWithMargins(container, ApplicationRcf.helveticaTypeface, 0, 17,
			 0xffffffff, 290, -2, 0, 0, message);
		text.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER);
		text.setMinLines(0);
		text.setMaxLines(Integer.MAX_VALUE);
		LayoutParams textParams = (LayoutParams) text.getLayoutParams();

		textParams.leftMargin = 12;
		textParams.topMargin = 12;
		textParams.rightMargin = 12;
		textParams.bottomMargin = 24;
		return text;
	}

	public TextToggleButton createButton(CharSequence title, int x, int y) {
		return TextToggleButton.create(container, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on,
			ApplicationRcf.regularTypeface, 13, 0xffffffff, 89, 48, x, y, title);
	}

	@Override
	public void setOpacity(float opacity) {
		setBackgroundDrawable(ViewUtils.loadNinePatch(getContext().getResources(), R.drawable.popup, opacity));
	}

}
