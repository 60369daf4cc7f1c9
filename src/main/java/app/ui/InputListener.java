/*
 * Callback that requests a dialog fragment be shown together with input text.
 */
package app.ui;

public interface InputListener {
	void showFragment(androidx.fragment.app.DialogFragment target, String input);
}
