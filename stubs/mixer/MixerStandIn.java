package mixer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the RCF M20 mixer (not the real device, not part of the app): a small OSC-over-UDP
 * program that answers in the message layouts the app's own parsers read (CommandDispatcher).
 *
 * Run:   java stubs/mixer/MixerStandIn.java [firmwareVersion]
 *        firmwareVersion is the text the mixer reports, "x.y.N" with N the build (default 1.0.158);
 *        a bare number N means "1.0.N". The app is then connected to 127.0.0.1.
 *
 * It listens on UDP 8000 and answers at the sender's address, port 9000.
 * - float /0101/ch/x (a request) is answered with the blob /0102/ch/x built from its state, for
 *   x = 0 (global info: firmware text), 1 (input channel info, ch = input: the app's start asks for
 *   names and links here), 3 (mix out info, ch = mix), 100 (fader input view), 101 (fader FX view,
 *   ch = FX), 102 (fader mix view, ch = mix) and 105 (fader outputs view); other requests get no answer.
 * - blob /0100/0000/0000 subscribes to the VU meters (its bytes 0..14 are the meter masks); from then
 *   on the VU blob /0100/0000/0000 is sent every 100 ms, its values taken from the fader levels.
 * - any other float or text /grp/ch/cmd is stored as state and reported back to every client.
 * - stdin lines "/grp/ch/cmd value" change its state as if done on the mixer and report it
 *   (value: a number gives a float, anything else a text), e.g. "/0006/0000/0035 Vocals".
 * Multi-byte values in blobs are little-endian; strings are fixed-width, NUL-padded.
 * It runs until killed. In-process (tests): new MixerStandIn("1.0.158").start(), then store,
 * report(address, value) and close().
 */
public class MixerStandIn {

    public static final int IN_PORT = 8000;
    public static final int OUT_PORT = 9000;

    public final String firmware;
    public final DatagramSocket socket;
    /** State: OSC address ("/%04d/%04d/%04d") -> Float or String. Unset addresses have defaults. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();
    public final Set<InetAddress> clients = ConcurrentHashMap.newKeySet();
    /** Meter subscriptions: client -> the 15 mask bytes it asked for. */
    public final Map<InetAddress, byte[]> meters = new ConcurrentHashMap<>();
    public volatile boolean running = true;
    Thread receiver;

    public MixerStandIn(String firmware) throws SocketException {
        this.firmware = firmware;
        this.socket = new DatagramSocket(IN_PORT);
    }

    public static void main(String[] args) throws Exception {
        String version = args.length > 0 ? args[0] : "1.0.158";
        if (!version.contains(".")) {
            version = "1.0." + version;
        }
        MixerStandIn mixer = new MixerStandIn(version).start();
        System.out.println("M20 mixer stand-in, firmware " + version + ": UDP " + IN_PORT + " in, replies to port " + OUT_PORT);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts.length == 2) {
                Object value;
                try {
                    value = Float.valueOf(parts[1]);
                } catch (NumberFormatException ex) {
                    value = parts[1];
                }
                mixer.report(parts[0], value);
            }
        }
    }

    public MixerStandIn start() {
        receiver = new Thread(this::receive, "mixer-receive");
        receiver.start();
        new Thread(this::streamMeters, "mixer-meters").start();
        return this;
    }

    public void close() {
        running = false;
        socket.close();
        try {
            receiver.join(1000); // port 8000 is free once the receiving thread has left receive()
        } catch (InterruptedException ignore) {
        }
    }

    /** Changes the state as the mixer itself would, and reports it to every client. */
    public void report(String address, Object value) {
        store.put(address, value);
        for (InetAddress client : clients) {
            send(client, address, value);
        }
    }

    // ---- state ---------------------------------------------------------------------------------

    public static String address(int grp, int ch, int cmd) {
        return String.format(Locale.ROOT, "/%04d/%04d/%04d", grp, ch, cmd);
    }

    float number(int grp, int ch, int cmd, float def) {
        Object value = store.get(address(grp, ch, cmd));
        return value instanceof Float ? (Float) value : def;
    }

    byte flag(int grp, int ch, int cmd) {
        return (byte) (number(grp, ch, cmd, 0f) != 0f ? 1 : 0);
    }

    String text(int grp, int ch, int cmd, String def) {
        Object value = store.get(address(grp, ch, cmd));
        return value instanceof String ? (String) value : def;
    }

    // ---- the blobs /0102/ch/x ------------------------------------------------------------------

    static ByteBuffer blob(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static void putText(ByteBuffer b, int offset, String text, int width) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        b.position(offset);
        b.put(bytes, 0, Math.min(bytes.length, width - 1));
    }

    /** 102/0 Global Info (onGlobalInfo): the firmware text at 4 and 166 (16 bytes each), name at 20. */
    byte[] globalInfo() {
        ByteBuffer b = blob(424);
        putText(b, 4, firmware, 16);
        putText(b, 20, "M20 stand-in", 128);
        putText(b, 166, firmware, 16);
        return b.array();
    }

    /** 102/1 In Chan Info of input i: level, pan, link, hidden, name, FX sends at 224, mix sends at 320. */
    byte[] inChanInfo(int i) {
        ByteBuffer b = blob(512);
        b.putFloat(4, number(6, i, 0, 0.5f));
        b.putFloat(8, number(6, i, 1, 0.5f));
        b.put(20, i % 2 == 0 ? flag(6, i, 34) : 0);
        b.put(21, flag(6, i, 30));
        putText(b, 22, text(6, i, 35, "IN " + (i + 1)), 32);
        b.put(54, flag(6, i, 31));
        b.put(55, flag(6, i, 32));
        for (int fx = 0; fx < 4; fx++) {
            putSend(b, 224 + fx * 12, 7 + fx, i);
        }
        for (int m = 0; m < 10; m++) {
            putSend(b, 320 + m * 12, 11 + m, i);
        }
        return b.array();
    }

    /** 102/3 Mix Out Info of mix m: the mix master (link at 16, name at 18), FX-return sends at 388. */
    byte[] mixOutInfo(int m) {
        ByteBuffer b = blob(484);
        int ch = m + 2;
        b.putFloat(4, number(43, ch, 0, 0.5f));
        b.putFloat(8, number(43, ch, 1, 0.5f));
        b.put(16, m % 2 == 0 ? flag(43, ch, 35) : 0);
        b.put(17, flag(43, ch, 30));
        putText(b, 18, text(43, ch, 31, "MIX " + (m + 1)), 32);
        b.put(50, flag(43, ch, 32));
        b.put(51, flag(43, ch, 33));
        for (int r = 0; r < 4; r++) {
            putSend(b, 388 + r * 12, 47 + r, ch);
        }
        return b.array();
    }

    /** 102/100 Fader Input View: 20 inputs x 56, 4 FX returns x 12, 4 DCAs x 56, 4 x 52, main, 20 flags. */
    byte[] faderInputView() {
        ByteBuffer b = blob(1672);
        for (int i = 0; i < 20; i++) {
            int o = i * 56;
            b.putFloat(o, number(6, i, 0, 0.5f));
            b.putFloat(o + 4, number(6, i, 1, 0.5f));
            b.put(o + 16, i % 2 == 0 ? flag(6, i, 34) : 0);
            b.put(o + 17, flag(6, i, 30));
            putText(b, o + 18, text(6, i, 35, "IN " + (i + 1)), 32);
            b.put(o + 50, flag(6, i, 31));
            b.put(o + 51, flag(6, i, 32));
        }
        for (int r = 0; r < 4; r++) {
            int o = 1120 + r * 12;
            b.putFloat(o, number(47 + r, 0, 0, 0.5f));
            b.putFloat(o + 4, number(47 + r, 0, 1, 0.5f));
            b.put(o + 8, flag(47 + r, 0, 30));
            b.put(o + 9, flag(47 + r, 0, 31));
            b.put(o + 10, flag(47 + r, 0, 32));
        }
        for (int d = 0; d < 4; d++) {
            int o = 1168 + d * 56;
            putText(b, o, "DCA " + (d + 1), 32);
            b.putFloat(o + 48, number(51, d, 0, 0.5f));
            b.put(o + 52, flag(51, d, 30));
        }
        int o = 1600;
        b.putFloat(o, number(43, 0, 0, 0.5f));
        b.putFloat(o + 4, number(43, 0, 1, 0.5f));
        b.put(o + 13, flag(43, 0, 30));
        putText(b, o + 14, text(43, 0, 31, "MAIN"), 32);
        b.put(o + 46, flag(43, 0, 32));
        b.put(o + 47, flag(43, 0, 33));
        for (int i = 0; i < 20; i++) {
            b.put(o + 52 + i, (byte) (number(1, i, 30, 1f) != 0f ? 1 : 0));
        }
        return b.array();
    }

    /** 102/101 Fader FX View of FX fx: 20 input sends x 12, FX master level at 240, hidden 253, name 254. */
    byte[] faderFxView(int fx) {
        ByteBuffer b = blob(292);
        for (int i = 0; i < 20; i++) {
            putSend(b, i * 12, 7 + fx, i);
        }
        b.putFloat(240, number(61, fx, 0, 0.5f));
        b.put(253, flag(61, fx, 30));
        putText(b, 254, "FX " + (fx + 1), 32);
        return b.array();
    }

    /** 102/102 Fader Mix View of mix m: 20 input sends x 12, 4 FX-return sends x 12, the mix master at 288. */
    byte[] faderMixView(int m) {
        ByteBuffer b = blob(340);
        for (int i = 0; i < 20; i++) {
            putSend(b, i * 12, 11 + m, i);
        }
        for (int r = 0; r < 4; r++) {
            putSend(b, 240 + r * 12, 47 + r, m + 2);
        }
        putMix(b, 288, m, false);
        return b.array();
    }

    /** 102/105 Fader Outputs View: 10 mix masters x 52. */
    byte[] faderOutputsView() {
        ByteBuffer b = blob(520);
        for (int m = 0; m < 10; m++) {
            putMix(b, m * 52, m, true);
        }
        return b.array();
    }

    void putSend(ByteBuffer b, int o, int grp, int ch) {
        b.putFloat(o, number(grp, ch, 0, 0.5f));
        b.putFloat(o + 4, number(grp, ch, 1, 0.5f));
        b.put(o + 8, flag(grp, ch, 30));
        b.put(o + 9, flag(grp, ch, 31));
        b.put(o + 10, flag(grp, ch, 32));
    }

    /** A mix master (OSC /0043/m+2/x): level, pan, [link at 12 if withLink], hidden, name, frozen, selected. */
    void putMix(ByteBuffer b, int o, int m, boolean withLink) {
        int ch = m + 2;
        b.putFloat(o, number(43, ch, 0, 0.5f));
        b.putFloat(o + 4, number(43, ch, 1, 0.5f));
        if (withLink) {
            b.put(o + 12, m % 2 == 0 ? flag(43, ch, 35) : 0);
        }
        b.put(o + 13, flag(43, ch, 30));
        putText(b, o + 14, text(43, ch, 31, "MIX " + (m + 1)), 32);
        b.put(o + 46, flag(43, ch, 32));
        b.put(o + 47, flag(43, ch, 33));
    }

    byte[] answer(int ch, int x) {
        switch (x) {
            case 0: return globalInfo();
            case 1: return ch < 20 ? inChanInfo(ch) : null;
            case 3: return ch < 10 ? mixOutInfo(ch) : null;
            case 100: return faderInputView();
            case 101: return ch < 4 ? faderFxView(ch) : null;
            case 102: return ch < 10 ? faderMixView(ch) : null;
            case 105: return faderOutputsView();
            default: return null;
        }
    }

    // ---- VU meters /0100/0000/0000 ---------------------------------------------------------------

    /** Mask bytes 0-7 (dB meters), 8-12 (linear), 13-14 (other) as subscribed; one value byte per set bit from byte 32. */
    byte[] vuBlob(byte[] mask, long time) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(mask, 0, 15);
        out.write(new byte[17], 0, 17);
        for (int bit = 0; bit < 120; bit++) {
            if ((mask[bit / 8] & (1 << (bit % 8))) != 0) {
                float level = bit < 64 ? dbMeterLevel(bit) : 0f;
                double wobble = 0.85 + 0.15 * Math.sin(time / 150.0 + bit);
                out.write((int) Math.max(0, Math.min(125, Math.round(level * 125 * wobble))));
            }
        }
        return out.toByteArray();
    }

    /** dB meter bits: inputs 0-19, FX returns L/R 20-27, FX masters 28-31, mixes 32-41, main L/R 42-43. */
    float dbMeterLevel(int bit) {
        if (bit < 20) return number(6, bit, 0, 0.5f);
        if (bit < 28) return number(47 + (bit - 20) / 2, 0, 0, 0.5f);
        if (bit < 32) return number(61, bit - 28, 0, 0.5f);
        if (bit < 42) return number(43, bit - 32 + 2, 0, 0.5f);
        if (bit < 44) return number(43, 0, 0, 0.5f);
        return 0f;
    }

    void streamMeters() {
        while (running) {
            for (Map.Entry<InetAddress, byte[]> entry : meters.entrySet()) {
                send(entry.getKey(), address(100, 0, 0), vuBlob(entry.getValue(), System.currentTimeMillis()));
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    // ---- receiving -------------------------------------------------------------------------------

    void receive() {
        byte[] buffer = new byte[65536];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                List<Object[]> messages = new ArrayList<>();
                decode(ByteBuffer.wrap(buffer, 0, packet.getLength()), messages);
                for (Object[] message : messages) {
                    handle(packet.getAddress(), (String) message[0], (Object[]) message[1]);
                }
            } catch (Exception ex) {
                if (running) {
                    ex.printStackTrace();
                }
            }
        }
    }

    void handle(InetAddress client, String address, Object[] args) {
        clients.add(client);
        Object value = args.length == 1 ? args[0] : null;
        System.out.println("<- " + address + " " + (value instanceof byte[] ? "[" + ((byte[]) value).length + " bytes]" : value));
        String[] parts = address.split("/");
        int grp, ch, cmd;
        try {
            grp = Integer.parseInt(parts[1]);
            ch = Integer.parseInt(parts[2]);
            cmd = Integer.parseInt(parts[3]);
        } catch (Exception ex) {
            store.put(address, String.valueOf(value)); // e.g. the ping /00/00/pl_000
            return;
        }
        if (grp == 101 && value instanceof Float) {
            byte[] data = answer(ch, cmd);
            if (data != null) {
                send(client, address(102, ch, cmd), data);
            }
        } else if (grp == 100 && ch == 0 && cmd == 0 && value instanceof byte[]) {
            byte[] mask = new byte[15];
            byte[] payload = (byte[]) value;
            System.arraycopy(payload, 0, mask, 0, Math.min(15, payload.length));
            boolean any = false;
            for (byte m : mask) any |= m != 0;
            if (any) meters.put(client, mask); else meters.remove(client);
        } else if (value instanceof Float || value instanceof String) {
            report(address, value);
        }
    }

    // ---- OSC 1.0 (big-endian, 4-byte padded) ---------------------------------------------------

    void send(InetAddress client, String address, Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, address);
        writeString(out, value instanceof Float ? ",f" : value instanceof String ? ",s" : ",b");
        if (value instanceof Float) {
            writeInt(out, Float.floatToIntBits((Float) value));
        } else if (value instanceof String) {
            writeString(out, (String) value);
        } else {
            byte[] data = (byte[]) value;
            writeInt(out, data.length);
            out.write(data, 0, data.length);
            while (out.size() % 4 != 0) out.write(0);
        }
        try {
            socket.send(new DatagramPacket(out.toByteArray(), out.size(), client, OUT_PORT));
        } catch (IOException ex) {
            if (running) {
                ex.printStackTrace();
            }
        }
    }

    static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    static void writeString(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
        do out.write(0); while (out.size() % 4 != 0);
    }

    /** Adds {address, args[]} for each message in the packet (bundles are unpacked). */
    static void decode(ByteBuffer data, List<Object[]> messages) {
        String address = readString(data);
        if (address.equals("#bundle")) {
            data.getLong();
            while (data.remaining() >= 4) {
                int size = data.getInt();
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
            switch (tags.charAt(i)) {
                case 'f': args[i - 1] = data.getFloat(); break;
                case 'i': args[i - 1] = data.getInt(); break;
                case 's': args[i - 1] = readString(data); break;
                case 'b':
                    byte[] blob = new byte[data.getInt()];
                    data.get(blob);
                    data.position(data.position() + (4 - blob.length % 4) % 4);
                    args[i - 1] = blob;
                    break;
                default: throw new IllegalArgumentException("OSC type " + tags.charAt(i));
            }
        }
        messages.add(new Object[] { address, args });
    }

    static String readString(ByteBuffer data) {
        int start = data.position();
        int end = start;
        while (data.get(end) != 0) end++;
        String s = new String(data.array(), data.arrayOffset() + start, end - start, StandardCharsets.UTF_8);
        data.position(start + (end - start + 4) / 4 * 4);
        return s;
    }
}
