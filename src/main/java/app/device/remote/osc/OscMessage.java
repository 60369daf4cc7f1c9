/*
 * Encodes one OSC message as the padded address, then the type-tag string, then each argument in
 * order. Float, Integer, String and byte[] arguments map to the tags f, i, s and b. toString gives
 * a readable form for logs.
 */
package app.device.remote.osc;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class OscMessage extends OscArgument {

   public final String address;
   public final ArrayList<Object> arguments;

   public OscMessage(String address, Object[] args) {
      this.address = address;
      this.arguments = new ArrayList<>(Arrays.asList(args));
   }

   public String getAddress() {
      return address;
   }

   @Override
   void write(ByteArrayOutputStream out) {
      writeString(out, address);
      // The tags are built in a first pass, so an unsupported or null argument throws before any
      // value is written, although the address is already in the stream. For example, a Float
      // followed by a String gives ",fs".
      StringBuilder tags = new StringBuilder(",");
      for (Object arg : arguments) {
         if (arg instanceof Float) {
            tags.append('f');
         } else if (arg instanceof Integer) {
            tags.append('i');
         } else if (arg instanceof String) {
            tags.append('s');
         } else if (arg instanceof byte[]) {
            tags.append('b');
         } else {
            throw new IllegalArgumentException("Unsupported OSC argument: " + arg);
         }
      }
      writeString(out, tags.toString());
      for (Object arg : arguments) {
         if (arg instanceof Float) {
            writeInt(out, Float.floatToIntBits((Float) arg));
         } else if (arg instanceof Integer) {
            writeInt(out, (Integer) arg);
         } else if (arg instanceof String) {
            writeString(out, (String) arg);
         } else {
            // A blob is written as a 4-byte length, the raw bytes, then zero padding up to the
            // next 4-byte boundary.
            byte[] blob = (byte[]) arg;
            writeInt(out, blob.length);
            out.write(blob, 0, blob.length);
            pad(out);
         }
      }
   }

   @Override
   public String toString() {
      StringBuilder text = new StringBuilder(address);
      for (Object arg : arguments) {
         text.append(' ');
         // Blobs appear only as their byte count, for example "[12 bytes]".
         text.append(arg instanceof byte[] ? "[" + ((byte[]) arg).length + " bytes]" : String.valueOf(arg));
      }
      return text.toString();
   }
}
