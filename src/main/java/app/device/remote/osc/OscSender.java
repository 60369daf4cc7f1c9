/*
 * Sends queued OSC bundles over UDP from its own thread. run takes each bundle from the queue,
 * encodes it with getBytes and sends it as one datagram to the fixed address and port. Callers set
 * running and thread before starting it, and close stops it.
 */
package app.device.remote.osc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends the queued bundles as OSC packets over UDP to address:port.
 */
public class OscSender implements Runnable {

   public final InetAddress address;
   public final int port;
   public final DatagramSocket socket;
   public final LinkedBlockingQueue<OscBundle> queue = new LinkedBlockingQueue<>();
   public volatile boolean running;
   public Thread thread;

   public OscSender(InetAddress address, int port) throws SocketException {
      this.address = address;
      this.port = port;
      this.socket = new DatagramSocket();
   }

   @Override
   public void run() {
      while (running) {
         try {
            byte[] data = queue.take().getBytes();
            socket.send(new DatagramPacket(data, data.length, address, port));
         } catch (InterruptedException ex) {
            return;
         } catch (IOException ex) {
            // Once close has shut the socket, send fails; those errors are not printed because
            // running is already false.
            if (running) {
               ex.printStackTrace();
            }
         }
      }
   }

   public void close() {
      running = false;
      // The interrupt wakes a thread blocked in take, and that thread then returns.
      if (thread != null) {
         thread.interrupt();
      }
      socket.close();
   }
}
