package app.core;

/** Preset-name table: factory names first, user presets written at index + 100. */
public class PresetLibrary {
    public final String[] names;

    public PresetLibrary(String[] factoryNames, int count) {
        names = new String[count * 2];
        if (factoryNames != null) {
            System.arraycopy(factoryNames, 0, names, 0, factoryNames.length);
        }
    }

    public void setName(int index, String name) {
        names[index] = name;
    }
}
