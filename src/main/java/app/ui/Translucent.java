/*
 * Declares one operation through which a view takes an opacity value.
 */
package app.ui;

public interface Translucent {
	void setOpacity(float alpha);
}
