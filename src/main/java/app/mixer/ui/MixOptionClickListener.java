package app.mixer.ui;

import android.view.View;

/**
 * {@link android.view.View.OnClickListener} for mix option views.
 *
 * <p>When an enabled view is clicked, the index stored in its tag is passed
 * to the owner's {@link MixSelectCallback}, if one is set.
 */
public class MixOptionClickListener implements View.OnClickListener {

	public final OptionListView owner;

	public MixOptionClickListener(OptionListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if(!v.isEnabled())
			return;
		MixSelectCallback l = owner.listener;
		if(l != null) {	
			// The tag must hold an Integer. Another type throws ClassCastException, and a null tag
			// throws NullPointerException on unboxing.
			int index = (Integer) v.getTag();
			l.onMixSelected(index);
		}
	}

}
