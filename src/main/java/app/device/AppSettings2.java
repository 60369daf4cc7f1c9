/*
 * An interface with one method, sendPageState, that takes no arguments and returns nothing.
 */
package app.device;

public interface AppSettings2 {

   void sendPageState();
}
