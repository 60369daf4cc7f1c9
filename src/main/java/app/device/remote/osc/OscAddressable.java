package app.device.remote.osc;

/**
 * Receives the messages whose address is getAddress() (all messages when it is null).
 */
public interface OscAddressable {

   String getAddress();

   void accept(OscMessage message);
}
