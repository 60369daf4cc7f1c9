/*
 * Pairs a fixed preset index with a display name that can still change.
 */
package app.core;

public class PresetEntry {
    public final int index;
    public String name;

    public PresetEntry(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
