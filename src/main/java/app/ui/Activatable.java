/*
 * Declares one switch for turning an implementer's active state on or off.
 */
package app.ui;

public interface Activatable {
	void setActive(boolean isActive);
}
