package app.device.control;

import app.device.remote.osc.OscAddressable;

public class DeviceListener implements OscAddressable {
   
   public final DeviceConnection device;
   
   public DeviceListener(DeviceConnection deviceConnection) {
      device = deviceConnection;
   }
   
   @Override
   public String getAddress() {
      return null;
   }

}
