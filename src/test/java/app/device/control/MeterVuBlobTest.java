package app.device.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The VU blob /0100/0000/0000: mask bits choose the cells, one value byte each from byte 32, dB or linear. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class MeterVuBlobTest {

    // {group, cell, side} of the cells some mask bits stand for, and of neighbours that no bit selects
    static final int[][] DB_CELLS = { {1, 8, 0}, {1, 22, 1}, {3, 0, 0}, {26, 2, 0}, {0, 0, 1} }; // dB bits 7, 23, 29, 33, 43
    static final int[][] LINEAR_CELLS = { {37, 1, 0}, {38, 16, 0}, {40, 0, 1}, {39, 8, 0} }; // linear bits 0, 35; bits 1, 9 of bytes 13-14
    static final int[][] UNSELECTED = { {1, 7, 0}, {1, 22, 0}, {2, 0, 0}, {26, 1, 0}, {0, 0, 0}, {37, 2, 0}, {40, 0, 0} };

    @Test
    public void masksChooseCellsAndValuesAreDbOrLinear() {
        CommandDispatcher dispatcher = CommandDispatcher.getInstance();
        for (int[][] cells : new int[][][] {DB_CELLS, LINEAR_CELLS, UNSELECTED}) {
            for (int[] c : cells) {
                // Every cell starts at 0.5, so an untouched cell can be told apart from a written
                // one.
                dispatcher.getOrCreateCell(c[0], c[1], c[2]).setOpacity(0.5f);
            }
        }
        // A 32-byte header of mask bits, then one value byte per selected cell in bit order: 5 dB
        // cells and then 4 linear cells.
        byte[] blob = new byte[32 + 9];
        int[] dbBits = {7, 23, 29, 33, 43};
        for (int bit : dbBits) {
            // Bit n is in byte n / 8 at position n % 8; for example, bit 43 is byte 5, 1 << 3.
            blob[bit / 8] |= (byte) (1 << (bit % 8));
        }
        // The linear mask starts at byte 8.
        blob[8] = 1;             // linear bit 0
        blob[8 + 4] = 1 << 3;    // linear bit 35
        blob[13] = 1 << 1;       // bit 1: group 40, side 1
        blob[14] = 1 << 1;       // bit 9: group 39, cell 8
        byte[] values = {125, 100, 0, 50, 1, 100, 125, 25, 0};
        System.arraycopy(values, 0, blob, 32, values.length);

        dispatcher.handleBlobMessage(100, 0, 0, blob);

        // dB: 125 is 0 dB, 60 dB over 125 steps, 0 is silence
        float[] db = {1f, (float) Math.pow(10, -0.6), 0f, (float) Math.pow(10, -1.8), (float) Math.pow(10, -2.976)};
        for (int i = 0; i < DB_CELLS.length; i++) {
            assertEquals("dB " + i, db[i], opacity(dispatcher, DB_CELLS[i]), 1e-6f);
        }
        // Linear is v / 125: 100 gives 0.8 and 25 gives 0.2.
        float[] linear = {0.8f, 1f, 0.2f, 0f};
        for (int i = 0; i < LINEAR_CELLS.length; i++) {
            assertEquals("linear " + i, linear[i], opacity(dispatcher, LINEAR_CELLS[i]), 1e-6f);
        }
        for (int[] c : UNSELECTED) {
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], 0.5f, opacity(dispatcher, c), 0f);
        }

        // shorter than the 32-byte header: ignored
        byte[] shortBlob = new byte[31];
        // Bit 6 would select (1, 7, 0) if the header were read.
        shortBlob[0] = (byte) (1 << 6);
        dispatcher.handleBlobMessage(100, 0, 0, shortBlob);
        assertEquals(0.5f, opacity(dispatcher, UNSELECTED[0]), 0f);
    }

    static float opacity(CommandDispatcher dispatcher, int[] c) {
        return dispatcher.getOrCreateCell(c[0], c[1], c[2]).opacity;
    }
}
