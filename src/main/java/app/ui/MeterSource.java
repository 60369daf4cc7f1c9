/*
 * Marker type with no methods that level meters take as their data source.
 */
package app.ui;

public interface MeterSource {
}
