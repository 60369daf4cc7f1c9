/*
 * A popup panel with an indeterminate spinner above a multi-line white message, built entirely in
 * the constructor. buildLayout creates the inner host, and setupViews then adds the spinner before
 * the text, since the text's BELOW rule refers to the spinner's id. setMessage replaces the text,
 * and setOpacity applies the popup nine-patch background at the given opacity.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.m20myremote.R;

public class LoadingPopupView extends RelativeLayout implements Translucent {
	public RelativeLayout spinnerHost;
	public ProgressBar spinner;
	public TextView messageView;

	public void addSpinner() {
		this.spinner = new ProgressBar(getContext());
		this.spinner.setIndeterminate(true);
		// Id 1 gives the message text a sibling to place itself BELOW within the same
		// RelativeLayout.
		this.spinner.setId(1);
		ViewUtils.addViewWithMargins(this.spinnerHost, spinner, 37, 37, 0, 0);

		LayoutParams spinnerParams = (LayoutParams) spinner.getLayoutParams();
		spinnerParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		spinnerParams.topMargin = 12;
		spinnerParams.bottomMargin = 12;
	}

	public void buildLayout() {
		spinnerHost = new RelativeLayout(getContext());
		LayoutParams container_l;
		container_l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spinnerHost.setLayoutParams(container_l);
		spinnerHost.setPadding(12, 10, 12, 10);
		setupViews();
		addView(spinnerHost);
	}

	public void setupViews() {
		addSpinner();
		initMessageView();
	}

	public void initMessageView() {
		messageView = createMessageText();
	}

	@SuppressLint("RtlHardcoded")
	public TextView createMessageText() {
		TextView text = ViewUtils.addTextViewWithMargins(this.spinnerHost, ApplicationRcf.helveticaTypeface, 0,
				17, 0xffffffff, 290, -2, 0, 0, null);
		// Zero minimum lines and unbounded maximum lines let the message wrap to any height.
		text.setMinLines(0);
		text.setMaxLines(Integer.MAX_VALUE);
		LayoutParams textParams = (LayoutParams) text.getLayoutParams();
		textParams.addRule(RelativeLayout.BELOW, spinner.getId());
		textParams.leftMargin = 12;
		textParams.topMargin = 14;
		textParams.rightMargin = 12;
		textParams.bottomMargin = 14;
		return text;
	}

	public void initView() {
		buildLayout();
	}

	public LoadingPopupView(Context context) {
		super(context);
		initView();
	}

	public void setMessage(CharSequence message) {
		this.messageView.setText(message);
	}

	@Override
	public void setOpacity(float opacity) {
		setBackgroundDrawable(ViewUtils.loadNinePatch(getContext().getResources(), R.drawable.popup, opacity));
	}

}
