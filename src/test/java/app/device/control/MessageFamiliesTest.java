/*
 * Sends mixer messages through DeviceConnection.dispatchMessage on a MainActivity switched to its
 * mixer page, then checks where each one lands: the Clip or Channel cells of CommandDispatcher,
 * the strips of the page, or the preset tables. Each test starts with a fresh dispatcher.
 * Reflective proxies of the listener interfaces record every listener call, in order, into calls,
 * so a test can compare them as one string. Address fields are decimal. The first picks the
 * family, the second is most often a zero-based channel, and the third is a parameter or blob
 * kind.
 */
package app.device.control;

import static com.daldevik.m20myremote.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import app.core.PresetLibrary;
import app.device.control.CommandDispatcher.Clip;
import app.device.remote.osc.OscMessage;
import app.mixer.strips.MixerPageView;
import app.mixer.ui.AuxStripView;

import com.daldevik.m20myremote.views.MainActivity;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Mixer messages (float, text, blob views) reach the Clip/Channel they name, via DeviceConnection. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land")
public class MessageFamiliesTest {
    MainActivity activity;
    MixerPageView page;
    CommandDispatcher cd;
    /**
     * Every recorder made with rec writes here. listened clears it, so only calls made after that
     * point are compared.
     */
    final List<String> calls = new ArrayList<>();

    @Before
    public void startOnMixerPage() {
        CommandDispatcher.instance = null;   // a fresh dispatcher per test
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled twice, since tasks run in the first pass can post more before the
        // Offline button is searched.
        shadowOf(Looper.getMainLooper()).idle();
        find(activity.getWindow().getDecorView(), Button.class, "Offline").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.contentView;
        cd = CommandDispatcher.getInstance();
        activity.getConnection().mode = DeviceConnection.ConnectionMode.Online; // as after Connect, no sockets
    }

    @After
    public void leaveNoDispatcher() {
        // Cleared again so that later tests do not reuse this test's dispatcher.
        CommandDispatcher.instance = null;
    }


    /** Address/value pairs through the receive path: DeviceConnection.dispatchMessage -> CallbackTask -> dispatcher. */
    void send(Object... pairs) {
        // Arguments come as address then value, so an odd count fails at pairs[i + 1]. Each value
        // becomes the message's only argument, and idling after each message keeps them handled in
        // the order given.
        for (int i = 0; i < pairs.length; i += 2) {
            DeviceConnection.dispatchMessage(activity.getConnection(), new OscMessage((String) pairs[i], new Object[] {pairs[i + 1]}));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A little-endian blob with the given text fields (offset, text). */
    static ByteBuffer blob(int size, Object... texts) {
        // The buffer starts zero-filled, so unwritten fields read as 0 and texts need no NUL. The
        // little-endian order applies to the callers' putFloat and putInt. The texts are copied
        // straight into the backing array with the default charset, leaving the position
        // untouched.
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        for (int t = 0; t < texts.length; t += 2) {
            byte[] bytes = ((String) texts[t + 1]).getBytes();
            System.arraycopy(bytes, 0, b.array(), (Integer) texts[t], bytes.length);
        }
        return b;
    }

    /** A listener of any dispatcher interface that records "method[args]" in calls. */
    <T> T rec(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            // Object methods such as hashCode and equals are answered by the type's Class object,
            // so listener collections can hold the proxy without those calls being recorded.
            if (m.getDeclaringClass() == Object.class) {
                return m.invoke(type, a);
            }
            // For example, onStateFloat called with 0.75 is recorded as onStateFloat[0.75].
            calls.add(m.getName() + Arrays.toString(a));
            return null;
        }));
    }

    Clip listened(int group, int index) {
        // Uses side 0 of the cell, created here if no message has named it yet.
        Clip clip = cd.getOrCreateCell(group, index, 0);
        clip.addListener(rec(CommandDispatcher.ClipListener.class));
        calls.clear();
        return clip;
    }

    float fader(int group, int index) {
        return cd.getOrCreateCell(group, index, 0).rotation;
    }

    AuxStripView strip(int channel) {
        // strips is zero-based, so channel 1 is entry 0.
        return page.stripRow.strips.get(channel - 1);
    }

    @Test
    public void floatMessagesMoveTheNamedClipsAndChannels() {
        Clip in3 = listened(1, 3);
        // /0006/0002 is input 3. Parameters 0000 and 0001 set rotation and pivot, and 0030, 0031
        // and 0032 set the hidden, frozen and selected flags; each raises its own listener call,
        // in send order.
        send("/0006/0002/0000", 0.75f, "/0006/0002/0001", 0.25f, "/0006/0002/0030", 1f, "/0006/0002/0031", 1f,
                "/0006/0002/0032", 1f);
        assertEquals("[onStateFloat[0.75], onFloatValueChanged[0.25], onFlagValueChanged[true], onFlagD[true], onFlagSet[true]]",
                calls.toString());
        assertTrue(in3.rotation == 0.75f && in3.pivot == 0.25f && in3.hidden && in3.frozen && in3.selected);

        // input 5 on FX 1's page, input 1 on mix 1's page, FX return 2 on mix 2's page, main, mix 1, DCA 2, FX 2
        send("/0007/0004/0000", 0.5f, "/0011/0000/0000", 0.51f, "/0048/0003/0000", 0.52f, "/0043/0000/0000", 0.53f,
                "/0043/0002/0000", 0.54f, "/0051/0001/0000", 0.55f, "/0061/0001/0000", 0.56f);
        // Mix n is /0043 field n + 1, since field 0000 is main: 0002 gives mix 1 in group 26,
        // index 1. DCA 2 lands in group 1, index 26.
        float[] got = {fader(2, 5), fader(6, 1), fader(7, 22), fader(0, 0), fader(26, 1), fader(1, 26), fader(3, 0)};
        assertEquals("[0.5, 0.51, 0.52, 0.53, 0.54, 0.55, 0.56]", Arrays.toString(got));
        // the page shows mix 1's sends and mix 1's master
        assertTrue(strip(1).fader.getProgress() == 0.51f && page.mainStrip.fader.getProgress() == 0.54f);

        send("/0043/0003/0002", 0.6f, "/0060/0002/0003", 0.7f);   // mix 2 level, FX 3 parameter 4
        // Mix 2's level reaches the Channel's speed, and FX 3 parameter 4 is durations[3] of group
        // 34, index 3; FX 2's fader went to group 3, index 0.
        assertTrue(cd.getSlot(26, 2).speed == 0.6f && cd.getSlot(34, 3).durations[3] == 0.7f);
    }

    @Test
    public void textMessagesNameInputsMixesAndMain() {
        listened(1, 5);
        // Inputs are named by parameter 0035, and mixes and main by 0031. Only input 5's Clip has
        // a recorder, so the mix and main names add no calls.
        send("/0006/0004/0035", "Vocals", "/0043/0003/0031", "Monitors", "/0043/0000/0031", "FOH");
        assertEquals("[onNamedIndexChanged[5, Vocals]]", calls.toString());
        // One input name fills channelNames, the strip label, and the cells of groups 1 and 13.
        assertEquals("Vocals Vocals Vocals Vocals", cd.channelNames[5] + " " + strip(5).getChannelName() + " "
                + cd.getOrCreateCell(1, 5, 0).name + " " + cd.getOrCreateCell(13, 5, 0).name);
        assertEquals("Monitors Monitors Monitors", cd.getOrCreateCell(26, 2, 0).name + " " + cd.getSlot(26, 2).caption
                + " " + cd.buildChannelLayout().inputs[1].name);
        assertEquals("FOH", cd.getOrCreateCell(0, 0, 0).name);
    }

    @Test
    public void blobViewsFillInputsSendsAndMasters() {
        Clip in3 = listened(1, 3);
        // The fader input view is 1672 bytes, the shortest length accepted. Input n's 56-byte
        // record starts at (n - 1) * 56, so input 3 is at 112 and its name at 112 + 18.
        ByteBuffer in = blob(1672, 112 + 18, "Kick", 1614, "MAIN");   // fader input view: input 3 at 2 * 56
        // Within a record, the fader is at 0, the pan at 4, the hidden flag at 17 and the
        // selection byte at 53.
        in.putFloat(112, 0.6f).putFloat(116, 0.2f).put(112 + 17, (byte) 1).put(112 + 53, (byte) 5);
        // The byte at 1652 + (n - 1) is input n's link flag, reported for input 3 as onFlagC and
        // seen as linked.
        in.putFloat(1168 + 56 + 48, 0.4f).putFloat(1600, 0.8f).put(1652 + 2, (byte) 1);  // DCA 2, main, input 3 flag
        send("/0102/0000/0100", in.array());
        assertEquals("[onStateFloat[0.6], onFloatValueChanged[0.2], onFlagValueChanged[true], onNamedIndexChanged[3, Kick], "
                + "onFlagC[true]]", calls.toString());
        assertTrue(in3.rotation == 0.6f && in3.pivot == 0.2f && in3.hidden && in3.linked && "Kick".equals(in3.name));
        assertTrue(cd.getSlot(1, 3).selection == 5 && fader(1, 26) == 0.4f && fader(0, 0) == 0.8f);
        assertEquals("MAIN Kick", cd.getSlot(0, 0).caption + " " + strip(3).getChannelName());

        // The in-chan info blob is 512 bytes, one more than the refused 511. Its fader is at 4,
        // its name at 22, the FX 1 send at 224 and the mix 2 send at 224 + 96 + 12.
        ByteBuffer info = blob(512, 22, "Bass").putFloat(4, 0.35f).putFloat(224, 0.45f).putFloat(224 + 96 + 12, 0.65f);
        info.putFloat(84, 0.1f).putFloat(88, 0.2f).putFloat(92, 0.3f).putFloat(96, 0.4f);  // gate as in 102/117
        send("/0102/0006/0001", info.array());   // in-chan info of input 7: fader, FX 1 send, mix 2 send, gate
        assertTrue(fader(1, 7) == 0.35f && fader(2, 7) == 0.45f && fader(7, 7) == 0.65f);
        assertEquals("Bass", cd.channelNames[7]);
        CommandDispatcher.Channel in7 = cd.getSlot(1, 7);
        // The gate floats at 84, 88, 92 and 96 go, in that order, to the Channel's mix, maxValue,
        // pivot and minValue.
        assertTrue(in7.mix == 0.1f && in7.maxValue == 0.2f && in7.pivot == 0.3f && in7.minValue == 0.4f);
    }

    @Test
    public void shortBlobsAreRefused() {
        // Puts recorders on the cells the refused blobs could touch, so any accepted blob would
        // show up in calls.
        for (int[] c : new int[][] {{1, 1}, {0, 0}, {26, 1}, {2, 1}, {6, 1}, {2, 0}, {1, 21}, {1, 25}}) {
            listened(c[0], c[1]);
        }
        cd.meterListeners.add(rec(CommandDispatcher.MeterListener.class));
        Supplier<String> state = () -> cd.getSlot(1, 1).selection + " " + cd.getSlot(33, 1).durations[0] + " "
                + cd.presetEntries[0].name + " " + cd.currentKey;
        String before = state.get();
        // Each pair is a blob kind and its shortest accepted length. Every blob here is one byte
        // short and filled with 0x3F, so a read would leave non-zero values. The third field is
        // left unpadded, for example /0102/0000/16.
        for (int[] v : new int[][] {{0, 421}, {1, 512}, {2, 484}, {3, 484}, {4, 136}, {16, 3200}, {100, 1672}, {101, 292},
                {102, 340}, {105, 520}}) {
            byte[] data = new byte[v[1] - 1];
            Arrays.fill(data, (byte) 0x3F);
            send("/0102/0000/" + v[0], data);
        }
        // 257 zero bytes on /0100/0000/0001 are likewise expected to leave calls and state
        // unchanged.
        send("/0100/0000/0001", new byte[257]);
        assertEquals("[]", calls.toString());
        assertEquals(before, state.get());
    }

    @Test
    public void recorderRuntimeReachesTheRecorderListeners() {
        cd.channelListeners.add(rec(CommandDispatcher.ChannelListener.class));
        // A set byte 0 is the recording flag, and the int at 16 is the route. contains is used, so
        // other calls and their order are not checked.
        send("/0102/0000/0032", blob(20).put(0, (byte) 1).putInt(16, 2).array());   // recording, route 2
        assertTrue(calls.toString(), calls.contains("onRecorderStateChanged[2]") && calls.contains("onArmedChanged[true]"));
    }

    @Test
    public void linkedPairsAndOutputsView() {
        cd.routeListeners.add(rec(CommandDispatcher.BusToggleListener.class));
        cd.cellListeners.add(rec(CommandDispatcher.FlagListener2.class));
        // The link is carried only on the first channel of a pair. Input 2 is field 0001 and mix 2
        // is 0003, so neither gives a call.
        send("/0006/0001/0034", 1f, "/0043/0003/0035", 1f);    // input 2, mix 2: not the first of a pair
        assertEquals("[]", calls.toString());

        send("/0006/0000/0034", 1f, "/0043/0002/0035", 1f);    // inputs 1-2, mixes 1-2
        // The input link comes from parameter 0034 and the mix link from 0035. Each reports the
        // pair by its first index, 1.
        assertEquals("[onGateFlagChanged[1, true], onFlagChanged[1, true]]", calls.toString());
        assertTrue(strip(1).getLinked() && strip(2).getVisibility() == View.GONE && page.mainStrip.getLinked());
        send("/0006/0000/0000", 0.3f, "/0001/0000/0000", 0.4f, "/0043/0002/0000", 0.9f);
        // Values sent to the first of a pair also reach the second: input 1's fader moves input 2,
        // and mix 1's moves mix 2. The 0.4 on /0001/0000/0000 shows up as input 2's fadeTime.
        assertTrue(fader(1, 2) == 0.3f && cd.getSlot(1, 2).fadeTime == 0.4f && fader(26, 2) == 0.9f);

        calls.clear();   // outputs view: mix 2 at 52 with its values, link flags of mixes 3 and 4
        // In the outputs view, mix n's 52-byte record starts at (n - 1) * 52, with the fader at 0,
        // speed at 8, link flag at 12 and name at 14.
        ByteBuffer out = blob(520, 52 + 14, "Wedge").putFloat(52, 0.3f).putFloat(60, 0.8f);
        send("/0102/0000/0105", out.put(2 * 52 + 12, (byte) 1).put(3 * 52 + 12, (byte) 1).array(), "/0006/0000/0034", 0f);
        // Link flags are reported for the first mix of each pair: 1, 3, 5, 7 and 9. Only mixes 3
        // and 4 have theirs set, so pair 3 alone is true. The input unlink comes last, as it was
        // sent.
        assertEquals("[onFlagChanged[1, false], onFlagChanged[3, true], onFlagChanged[5, false], onFlagChanged[7, false], "
                + "onFlagChanged[9, false], onGateFlagChanged[1, false]]", calls.toString());
        assertTrue(!strip(1).getLinked() && strip(2).getVisibility() == View.VISIBLE && cd.isFaderOn(3));
        assertTrue(fader(26, 2) == 0.3f && cd.getSlot(26, 2).speed == 0.8f && "Wedge".equals(cd.getSlot(26, 2).caption));
    }

    @Test
    public void presetNamesFromBlobsAndTextsShareOneTable() {
        // Preset names fill 32-byte slots, so entry 99 starts at 99 * 32, and 3200 bytes hold 100
        // names.
        byte[] names = blob(3200, 0, "First", 99 * 32, "Last").array();
        send("/0102/0000/0016", names);
        assertEquals("First Last", cd.presetEntries[0].name + " " + cd.presetEntries[99].name);

        // Indexed by kind; kinds 0 and 4 have no table here.
        PresetLibrary[] tables = {null, cd.channelPresets, cd.eqPresets, cd.dynamicsPresets, null, cd.busPresets,
                cd.outputPresets, cd.effectPresets};
        for (int kind : new int[] {1, 2, 3, 5, 6, 7}) {   // blob 102/kind/16 and text 106/ch/(kind*10+6): user names at 100+
            // For example, kind 1 sends blob /0102/0001/0016 and text /0106/0002/0016. The blob
            // fills user slots 100 to 199, and the text, on channel field 0002, renames slot 102.
            send("/0102/000" + kind + "/0016", names, "/0106/0002/00" + (kind * 10 + 6), "User" + kind);
            String[] t = tables[kind].names;
            assertEquals("First User" + kind + " Last", t[100] + " " + t[102] + " " + t[199]);
        }
        // The blobs leave the factory names below index 100 as they were.
        assertEquals("Kick #1", cd.channelPresets.names[0]);
    }
}
