/*
 * Immutable preset choice made of an index, an optional key and a name; the two-argument
 * constructor leaves key null.
 */
package app.device;

public class PresetOption {

   public final int index;
   public final String key;
   public final String name;

   public PresetOption(int index, String key, String name) {
      this.index = index;
      this.key = key;
      this.name = name;
   }

   public PresetOption(int index, String name) {
      this(index, null, name);
   }
}
