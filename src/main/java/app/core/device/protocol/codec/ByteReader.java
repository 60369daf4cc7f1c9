/*
 * Static helpers that decode little-endian integers, floats and NUL-ended UTF-8 text from a byte
 * array at a given offset; readUnsignedInt and readFloat build on readInt.
 */
package app.core.device.protocol.codec;

import java.nio.charset.StandardCharsets;

/** Reads the mixer's little-endian message fields. */
public final class ByteReader {

    private ByteReader() {
    }

    public static int readInt(byte[] data, int offset) {
        // The least significant byte comes first, so bytes 01 02 00 00 give 0x0201 = 513. Masking
        // each byte with 0xFF stops sign extension.
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
                | (data[offset + 3] & 0xFF) << 24;
    }

    public static long readUnsignedInt(byte[] data, int offset) {
        // The mask keeps the bit pattern when widening: bytes FF FF FF FF read as -1 by readInt
        // become 4294967295.
        return readInt(data, offset) & 0xFFFFFFFFL;
    }

    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
    }

    public static float readFloat(byte[] data, int offset) {
        return Float.intBitsToFloat(readInt(data, offset));
    }

    /** A fixed-width text field of maxLength bytes, ending at the first NUL. */
    public static String readString(byte[] data, int offset, int maxLength) {
        int end = offset;
        while (end < offset + maxLength && end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }
}
