/*
 * Empty marker interface implemented by TextToggleButton and ToggleImageButton.
 */
package app.ui;

public interface Toggleable {
}
