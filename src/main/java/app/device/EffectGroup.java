/*
 * Immutable record of an effect group's id, name and value, all set once in the constructor.
 */
package app.device;

public class EffectGroup {

   public final int id;
   public final String name;
   public final int value;

   public EffectGroup(int id, String name, int value) {
      this.id = id;
      this.name = name;
      this.value = value;
   }
}
