/*
 * Receives UDP datagrams, decodes each one into OSC messages and queues them for a separate
 * dispatcher loop. That loop calls each listener whose address matches the message, and each
 * listener with a null address. run is the receive loop and records its own thread. close stops
 * both loops.
 */
package app.device.remote.osc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Receives OSC packets on a UDP port; the dispatcher hands each decoded message
 * (bundles are unpacked) to the registered listeners on its own thread.
 */
public class OscReceiver implements Runnable {

   public static class Registry {
      public final CopyOnWriteArrayList<OscAddressable> listeners = new CopyOnWriteArrayList<>();
   }

   public static class Dispatcher implements Runnable {
      public final Registry registry = new Registry();
      public final LinkedBlockingQueue<OscMessage> queue = new LinkedBlockingQueue<>();

      @Override
      public void run() {
         while (true) {
            OscMessage message;
            try {
               message = queue.take();
            } catch (InterruptedException ex) {
               return;
            }
            // Iteration over the copy-on-write list uses a snapshot, so a listener added or
            // removed during delivery takes effect from the next message.
            for (OscAddressable listener : registry.listeners) {
               String address = listener.getAddress();
               if (address == null || address.equals(message.getAddress())) {
                  listener.accept(message);
               }
            }
         }
      }
   }

   public final DatagramSocket socket;
   public final Dispatcher dispatcher = new Dispatcher();
   public volatile boolean listening;
   public Thread dispatchThread;
   public Thread receiveThread;

   public OscReceiver(int port) throws IOException {
      socket = new DatagramSocket(port);
   }

   @Override
   public void run() {
      receiveThread = Thread.currentThread();
      // One buffer serves every datagram, because decode copies strings and blobs out and boxes
      // numbers, so queued messages never refer to it. 65536 bytes covers any UDP payload.
      byte[] buffer = new byte[65536];
      while (listening) {
         try {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            ArrayList<OscMessage> messages = new ArrayList<>();
            decode(ByteBuffer.wrap(buffer, 0, packet.getLength()), messages);
            // Messages are queued only after the whole packet decodes, so one malformed element
            // drops the entire datagram.
            dispatcher.queue.addAll(messages);
         } catch (Exception ex) {
            // close clears listening before closing the socket, so the exception that then ends
            // receive() is not printed.
            if (listening) {
               ex.printStackTrace();
            }
         }
      }
   }

   public void close() {
      listening = false;
      socket.close();
      if (dispatchThread != null) {
         dispatchThread.interrupt();
      }
      // the port is free only once the receiving thread has left receive()
      if (receiveThread != null && receiveThread != Thread.currentThread()) {
         try {
            // The wait is capped at one second. The check above skips it when close runs on the
            // receive thread itself, which would otherwise only sit out the full timeout.
            receiveThread.join(1000);
         } catch (InterruptedException ignore) {
         }
      }
   }

   static void decode(ByteBuffer data, ArrayList<OscMessage> messages) {
      String address = readString(data);
      if (address.equals("#bundle")) {
         data.getLong();
         while (data.remaining() >= 4) {
            int size = data.getInt();
            // The slice starts at the element and shares the backing array, which readString
            // relies on through arrayOffset. After decoding, the parent moves past exactly size
            // bytes.
            ByteBuffer element = data.slice();
            element.limit(size);
            decode(element, messages);
            data.position(data.position() + size);
         }
         return;
      }
      String tags = data.hasRemaining() ? readString(data) : ",";
      Object[] args = new Object[tags.length() - 1];
      for (int i = 1; i < tags.length(); i++) {
         char tag = tags.charAt(i);
         if (tag == 'f') {
            args[i - 1] = data.getFloat();
         } else if (tag == 'i') {
            args[i - 1] = data.getInt();
         } else if (tag == 's') {
            args[i - 1] = readString(data);
         } else if (tag == 'b') {
            byte[] blob = new byte[data.getInt()];
            data.get(blob);
            skipPadding(data, blob.length);
            args[i - 1] = blob;
         } else {
            throw new IllegalArgumentException("Unsupported OSC type tag: " + tag);
         }
      }
      messages.add(new OscMessage(address, args));
   }

   static String readString(ByteBuffer data) {
      int start = data.position();
      int end = start;
      while (data.get(end) != 0) {
         end++;
      }
      String value = new String(data.array(), data.arrayOffset() + start, end - start, StandardCharsets.UTF_8);
      // end + 1 - start counts the NUL as well, so "#bundle" (7 characters plus NUL) fills exactly
      // 8 bytes with no padding.
      data.position(end + 1);
      skipPadding(data, end + 1 - start);
      return value;
   }

   static void skipPadding(ByteBuffer data, int length) {
      // Skips zero padding up to a multiple of 4: a length of 5 skips 3 bytes, and a length of 8
      // skips none.
      data.position(data.position() + (4 - length % 4) % 4);
   }
}
