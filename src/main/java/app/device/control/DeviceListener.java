/*
 * Connects a DeviceConnection to the OSC receiver's listener registry: every accepted message goes
 * to DeviceConnection.dispatchMessage, and getAddress returns null.
 */
package app.device.control;

import app.device.remote.osc.OscAddressable;
import app.device.remote.osc.OscMessage;

public class DeviceListener implements OscAddressable {
   
   public final DeviceConnection device;
   
   public DeviceListener(DeviceConnection deviceConnection) {
      device = deviceConnection;
   }
   
   @Override
   public String getAddress() {
      return null;
   }

   @Override
   public void accept(OscMessage message) {
      DeviceConnection.dispatchMessage(device, message);
   }

}
