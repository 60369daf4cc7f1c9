/*
 * Encodes an OSC bundle as the "#bundle" string, a 64-bit time tag, then each contained packet
 * prefixed by its byte length.
 */
package app.device.remote.osc;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class OscBundle extends OscArgument {

   /** OSC time tag 1: "execute immediately". */
   public static final long IMMEDIATE = 1L;

   public final ArrayList<OscArgument> packets;
   public final long time;

   public OscBundle(OscArgument[] packets, long time) {
      this.packets = new ArrayList<>(Arrays.asList(packets));
      this.time = time;
   }

   @Override
   void write(ByteArrayOutputStream out) {
      writeString(out, "#bundle");
      // The time tag is written as two big-endian 32-bit halves, high half first.
      writeInt(out, (int) (time >>> 32));
      writeInt(out, (int) time);
      for (OscArgument packet : packets) {
         // Each packet encodes into its own fresh stream, so its padding aligns to its own start.
         byte[] bytes = packet.getBytes();
         writeInt(out, bytes.length);
         out.write(bytes, 0, bytes.length);
      }
   }
}
