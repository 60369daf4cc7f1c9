package app.device.remote.osc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An OSC packet (a message or a bundle), as a bundle carries it.
 * OSC 1.0 encoding: big-endian, every field padded to 4 bytes.
 */
public abstract class OscArgument {

   abstract void write(ByteArrayOutputStream out);

   public byte[] getBytes() {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      write(out);
      return out.toByteArray();
   }

   static void writeInt(ByteArrayOutputStream out, int value) {
      out.write(value >>> 24);
      out.write(value >>> 16);
      out.write(value >>> 8);
      out.write(value);
   }

   static void writeString(ByteArrayOutputStream out, String value) {
      byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
      out.write(bytes, 0, bytes.length);
      out.write(0);
      pad(out);
   }

   static void pad(ByteArrayOutputStream out) {
      while (out.size() % 4 != 0) {
         out.write(0);
      }
   }
}
