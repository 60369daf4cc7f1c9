package app.mixer.ui;

/**
 * Callback invoked with the index of the chosen mix option.
 */
public interface MixSelectCallback {

	/**
	 * index is the Integer tag of the clicked option view.
	 */
	void onMixSelected(int index);

}
