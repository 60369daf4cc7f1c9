package app.device.remote.osc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mixer.MixerStandIn;

import org.junit.Test;

/** OSC 1.0 as the app writes and reads it, and the UDP round trip with the mixer stand-in on loopback. */
public class OscTransportTest {

    static byte[] bytes(int... values) {
        // Each int is cast to a byte, so values above 127, such as 0x80, keep their low 8 bits.
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    static byte[] concat(byte[]... parts) {
        // Sized to the total length of the parts, then filled in order.
        ByteBuffer out = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] part : parts) {
            out.put(part);
        }
        return out.array();
    }

    @Test
    public void encodingTypeTagsPaddingBlobsAndBundles() {
        OscMessage message = new OscMessage("/0101/0000/0000", new Object[] { 1f, 7, "abcd", bytes(1, 2, 3, 4, 5) });
        // The message is 16 + 8 + 4 + 4 + 8 + 12 = 52 bytes, and each field is a multiple of 4.
        byte[] expected = concat(
                "/0101/0000/0000\0".getBytes(StandardCharsets.US_ASCII), // 15 chars + NUL = 16
                ",fisb\0\0\0".getBytes(StandardCharsets.US_ASCII),        // padded to 8
                bytes(0x3F, 0x80, 0, 0),                                  // 1.0f big-endian
                bytes(0, 0, 0, 7),
                "abcd\0\0\0\0".getBytes(StandardCharsets.US_ASCII),       // a full NUL word after 4 chars
                bytes(0, 0, 0, 5, 1, 2, 3, 4, 5, 0, 0, 0));               // blob: size, data, padding
        assertArrayEquals(expected, message.getBytes());

        OscBundle bundle = new OscBundle(new OscArgument[] { message }, OscBundle.IMMEDIATE);
        byte[] packet = bundle.getBytes();
        // After the 8-byte #bundle header come the 8-byte time tag ending in 1 for IMMEDIATE and
        // the element's 4-byte size, 52, then the message itself.
        assertArrayEquals(concat("#bundle\0".getBytes(StandardCharsets.US_ASCII),
                bytes(0, 0, 0, 0, 0, 0, 0, 1), bytes(0, 0, 0, expected.length), expected), packet);

        ArrayList<OscMessage> decoded = new ArrayList<>();
        // decode unwraps the bundle and adds its one message to the list.
        OscReceiver.decode(ByteBuffer.wrap(packet), decoded);
        assertEquals(1, decoded.size());
        assertEquals("/0101/0000/0000", decoded.get(0).getAddress());
        // Boxed arguments compare by equals, but the blob is a byte[] and needs assertArrayEquals.
        assertEquals(Arrays.asList(1f, 7, "abcd"), decoded.get(0).arguments.subList(0, 3));
        assertArrayEquals(bytes(1, 2, 3, 4, 5), (byte[]) decoded.get(0).arguments.get(3));
    }

    @Test
    public void roundTripWithTheMixerStandIn() throws Exception {
        MixerStandIn mixer = new MixerStandIn("1.0.158").start();
        OscReceiver receiver = new OscReceiver(9000);
        OscSender sender = new OscSender(InetAddress.getByName("127.0.0.1"), 8000);
        LinkedBlockingQueue<OscMessage> received = new LinkedBlockingQueue<>();
        try {
            // A null address makes this listener receive every message.
            receiver.dispatcher.registry.listeners.add(new OscAddressable() {
                public String getAddress() { return null; }
                public void accept(OscMessage message) { received.add(message); }
            });
            // The flags are set before the threads start, since the sender's run loop ends at once
            // while running is false.
            receiver.listening = true;
            receiver.dispatchThread = new Thread(receiver.dispatcher);
            receiver.dispatchThread.start();
            new Thread(receiver).start();
            sender.running = true;
            sender.thread = new Thread(sender);
            sender.thread.start();

            // Asking /0101/0000/0000 brings back the 424-byte global info blob on /0102/0000/0000,
            // with the firmware text at byte 4.
            sender.queue.add(new OscBundle(new OscArgument[] { new OscMessage("/0101/0000/0000", new Object[] { 0f }) }, OscBundle.IMMEDIATE));
            // poll gives null after 3 s without a message, and the next line then fails the test.
            OscMessage info = received.poll(3, TimeUnit.SECONDS);
            assertEquals("/0102/0000/0000", info.getAddress());
            byte[] blob = (byte[]) info.arguments.get(0);
            assertEquals(424, blob.length);
            assertEquals("1.0.158", new String(blob, 4, 7, StandardCharsets.US_ASCII));

            sender.queue.add(new OscBundle(new OscArgument[] {
                    new OscMessage("/0006/0000/0035", new Object[] { "Vocals" }),
                    new OscMessage("/0006/0000/0000", new Object[] { 0.25f }) }, OscBundle.IMMEDIATE));
            // Keyed by address, so the assertions do not depend on the order the two echoes arrive
            // in.
            Map<String, Object> echoes = new HashMap<>();
            for (int i = 0; i < 2; i++) {
                OscMessage echo = received.poll(3, TimeUnit.SECONDS);
                echoes.put(echo.getAddress(), echo.arguments.get(0));
            }
            assertEquals("Vocals", echoes.get("/0006/0000/0035"));
            assertEquals(0.25f, echoes.get("/0006/0000/0000"));
            assertEquals("Vocals", mixer.store.get("/0006/0000/0035"));
        } finally {
            // running is cleared first, so the send failure after close is not printed; close
            // interrupts thread again as well.
            sender.running = false;
            sender.thread.interrupt();
            sender.close();
            receiver.close();
            mixer.close();
        }
    }
}
