package app.device.control;

import android.os.Handler;
import android.util.Log;

import app.device.Codec;
import app.device.control.protocol.util.ByteReader;

import java.util.ArrayList;

public class CommandDispatcher implements DeviceConnection.ConnectionListener {
    public String deviceName;
    public ArrayList<ValueListener> valueListeners = new ArrayList<>();
    public ArrayList<StateListener> stateListeners = new ArrayList<>();
    public ArrayList<Boolean> flags;
    public ArrayList<ToggleListener> toggleListeners;
    public ArrayList<SwitchListener> switchListeners;
    public DeviceConnection.ProgramId[] channelModes;
    public ArrayList<TripleIntListener> cues;
    public ArrayList<PairListener> levelListeners;
    public int channelCount;
    public int channelLimit;
    public ArrayList<IndexListener> channelListeners2;
    public boolean enabled;
    public boolean syncing;
    public ArrayList<String> labelsNormal;
    public ArrayList<ChannelEventListener> controlListeners;
    public int levelIndex;
    public boolean clockRunning;
    public ArrayList<ChannelListener> channelListeners;
    public ArrayList<InfoListener> infoListeners;
    public ArrayList<NoticeListener> noticeListeners;
    public DeviceConnection.ConnectionMode clockSource;
    public DeviceConnection.LinkState linkState;
    public boolean pending;
    public String currentKey;
    public ArrayList<ClockListener> clockListeners;
    public DeviceConnection.Session session;
    public Handler handler;
    public Runnable onFinished;
    public String[] channelNames;
    public Codec auxBus;

    public interface StripListener {
        void onLevelChanged(float value);

        void onModeChanged(int mode);

        void onNameChanged(String name);

        void onEnabledChanged(boolean set);

        void onMutedChanged(boolean set);

        void onSoloChanged(boolean set);

        void onArmedChanged(boolean set);

        void onLockedChanged(boolean set);
    }

    public interface FlagListener {
        void onModeChanged(int n);

        void onInverted(boolean set);

        void onEnabled(boolean set);

        void onFlagH(boolean set);

        void onArmed(boolean set);

        void onBypassChanged(boolean set);
    }

    public interface ClockListener {
        public void onSyncChanged(DeviceConnection.LinkState sync);

        public void onClockChanged(DeviceConnection.ConnectionMode mode);

        public void onClockName(String name);
    }

    public interface LevelListener {
        void onEndIndexChanged(int value);

        void onIndexLevel(int channel, float level);

        void onIndexStop(int channel);

        void onIndexChanged(int value);
    }

    public interface FloatListener2 {
        void onGainIndex(int channel);

        void onGainValue(int channel, float level);

        void onGainEnabled(boolean set);
    }

    public interface SendListener {
        void onPanIndex(int bit);

        void onMidValueChanged(int bit, float f);

        void onPanPair(int bit, int set);

        void onPanEnabled(boolean set);

        void onPanValue(int channel, float level);

        void onLowValueChanged(int bit, float f);
    }

    public interface FloatListener {
        void onEqBandMid(float f);

        void onEqIndex(int value);

        void onEqEnabled(boolean set);

        void onEqBandLow(float f);

        void onEqBandHigh(float f);

        void onEqBandTop(float f);

        void onEqFloat(float f);
    }

    public interface ParamListener2 {
        void onDynRelease(float value);

        void onCountChanged(int code);

        void onDynFlag(boolean set);

        void onLevelChanged(float value);

        void onDynIndex(int code);

        void onDynEnabled(boolean set);

        void onAlphaChanged(float value);

        void onBetaChanged(float value);

        void onBiasChanged(float value);

        void onDynRatio(float value);
    }

    public interface RangeListener {
        void onDecayChanged(float value);

        void onParamIndexChanged(int index);

        void onActiveChanged(boolean set);

        void onAmountChanged(float value);

        void onAttackChanged(float value);

        void onPivotChanged(float value);
    }

    public interface EqListener {
        void onCompFloat(float f);

        void onCompIndex(int value);

        void onCompPair(int bit, int set);

        void onCompEnabled(boolean set);

        void onCompLow(float low);

        void onCompHigh(float high);

        void onCompFlagA(boolean set);

        void onCompMakeup(float v);

        void onCompFlagB(boolean set);
    }

    public interface ChannelListener {

        void onRecorderStateChanged(int code);

        void onRecorderNameChanged(String name);

        void onRouteNameIndex(String name, int index);

        void onArmedChanged(boolean active);

        void onRankChanged(int rank);

        void onCountChanged(int count);

        void onRecorderModeChanged(int mode);
    }

    public interface TextListener {
        void onMessageCode(int code);

        void onMessageText(boolean first, String text);

        void onMessageId(int id);
    }

    public interface ChannelEventListener {
        void onDepthChanged(int bar);

        void onCaptionChanged(String text);

        void onPlayerSubtitleAt(String n, int a);

        void onEnabledChanged(boolean set);

        void onEnabledNamedChanged(boolean set, String n);

        void onHeightChanged(int bar);

        void onPlayerFolderChanged(String text);

        void onNamedIndexChanged(String n, int a);

        void onKindChanged(int code);

        void onNameChanged(String n);

        void onCodeChanged(int code);

        void onPlayerSubtitleChanged(String v);

        void onPlayerTrackChanged(int amount);

        void onPlayerStatusChanged(int bar);

        void onModeChanged(int mode);

        void onAmountChanged(int bar);
    }

    public interface IndexListener {

        public void onChannelChanged(int channel);

        public void onGroupChanged(int index);

        public void onPageChanged(int index);

        public void onBandChanged(int band);

    }

    public interface PairListener {
        void onPairChanged(int bit, int set);
    }

    public interface TripleIntListener {
        void onSlotChanged(int channel, int page, int store);

        void onSlotUpdated(int channel, int page, int id);
    }

    public interface TickListener {}

    public interface BoolListener {
        public void onBoolChanged(boolean set);
    }

    public void onGlobalInfo(byte[] data) {
        if (data.length < 338) {
            Log.d("onBlobMessage",
                    String.format("Bad Global Info message data length:%1$d (expected %2$d)", data.length,
                            338));
            return;
        }
        int off = 0;
        ByteReader.readShort(data, off);
        off += 2;
        ByteReader.readShort(data, off);
        off += 2;
        String firmwareVer = ByteReader.readString(data, off, 16);
        off += 16;
        String name = ByteReader.readString(data, off, 128);
        off += 128;
        ByteReader.readShort(data, off);
        off += 2;
        String configName = ByteReader.readString(data, off, 16);
        off += 16;
        String presetKey = ByteReader.readString(data, off, 16);
        off += 16;
        String clockName = ByteReader.readString(data, off, 16);
        off += 16;
        String[] sourceNames = new String[3];
        for (int i = 0; i < sourceNames.length; i++) {
            sourceNames[i] = ByteReader.readString(data, off, 16);
            off += 16;
        }
        String[] sendNames = new String[3];
        for (int i = 0; i < sendNames.length; i++) {
            sendNames[i] = ByteReader.readString(data, off, 16);
            off += 16;
        }
        String fxName = ByteReader.readString(data, off, 16);
        off += 16;
        byte programId = data[off++];
        byte selection= data[off++];



        byte patchPage = data[off++];
        byte memorySlot = data[off++];
        byte flexPage = data[off++];
        byte flexSlot = data[off++];

        byte recordX = data[off++];
        byte recordY = data[off++];
        byte recordW = data[off++];
        byte playX = data[off++];
        byte playY = data[off++];
        byte playW = data[off++];
        byte panelType =data[off++];
        byte levelX = data[off++];
        byte levelY = data[off++];
        byte levelW = data[off++];
        byte levelH = data[off++];
        byte fxPage = data[off++];
        byte[] surfaceNib= new byte[3];
        for (int i = 0; i < surfaceNib.length; i++) {
            surfaceNib[i] = data[off++];
        }
        byte[] floorNib = new byte[3];
        for (int i = 0; i < floorNib.length; i++) {
            floorNib[i] = data[off++];
        }
        byte pattern = data[off++];
        byte preset = data[off++];
        byte recall =data[off++];
        byte[] bitShifts = new byte[4];
        for (int i = 0; i < bitShifts.length; i++) {
            bitShifts[i] = data[off++];
        }
        String[] stateLabels = new String[4];
        for (int i = 0; i < stateLabels.length; i++) {
            stateLabels[i] = ByteReader.readString(data, off, 16);
            off += 16;
        }
        String name2 = ByteReader.readString(data, off, 16);
        off += 16;


        String oldKey = currentKey;
        if (currentKey == null || !currentKey.equals(presetKey)) {
            currentKey = presetKey;
            {
                Integer capture = parseIndex(presetKey);
                pending = capture != null && capture <= 100;
            }

            if (clockListeners != null) {
                for (ClockListener observer : clockListeners) {
                    if (observer == null) {
                        continue;
                    }
                    observer.onClockName(presetKey);
                }
            }
        }


        "0".equals(configName);

        setSelection(programId, (TextListener) null);
        setRecorderState(recordY, (TextListener) null);
    }

    public void onDcaGroupInfo(int channel, byte[] data) {
        if (data.length < 56) {
            Log.d("onBlobMessage",
                    String.format("Bad DCA Group Info message data length:%1$d (expected %2$d)", data.length,
                            56));
            return;
        }
        int off = 0;
        String dcaGroupName = ByteReader.readString(data, off, 32);
        off += 32;

        int[] blocks = new int[4];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = ByteReader.readInt(data, off);
            off += 4;
        }
        ByteReader.readUnsignedInt(data, off);
        byte selectedOption = data[off + 4];

        int groupId = channel + 1;
        // Each set bit of the four 32-bit masks marks a channel that belongs to this group.
        for (int blockIdx = 0; blockIdx < blocks.length; blockIdx++) {
            for (int bit = 0; bit < 32; bit++) {
                int index = ((blockIdx * 32) + bit);
                boolean assigned = (blocks[blockIdx] & (1 << bit)) != 0;
                if (index < 0 || index >= channelModes.length) {
                    continue;
                }
                DeviceConnection.ProgramId mode = channelModes[index];
                if (mode != null && assigned != (mode.bankIndex == groupId)) {
                    setSlotValue(index, assigned ? groupId : 0, (TripleIntListener) null);
                }
            }
        }
    }

    public void onProgramOpacityChanged(int channel, int programIndex, int side, Float[] values) {}

    public int bitToIndex(int b) {
        if (b == 0) {
            return 0;
        }
        if (b == 0x01) {
            return 1;
        }
        if (b == 0x02) {
            return 2;
        }
        if (b == 0x04) {
            return 3;
        }
        if (b == 0x08) {
            return 4;
        }
        return 0;
    }

    public static class VuMeterDecoder {
        public static int baseOffset;
        public static int headerSize = 8;
        public static int entrySize = 5;
        public static int dataOffset = baseOffset + headerSize;
        public static int endOffset = dataOffset + entrySize;
        public int offset;

        private VuMeterDecoder() {}

        public final void decodeDb(CommandDispatcher dispatcher, byte[] data, int channel, int program, int side) {
            int length = data.length;
            int pos = offset;
            if (length <= pos) {
                Log.d("process",
                        String.format("Bad VuMeter message data length:%1$d (expected at least %2$d)",
                        Integer.valueOf(data.length), Integer.valueOf(offset + 1)));
                throw new RuntimeException("Bad blob length");
            }
            double raw = data[pos];
            float level;
            if (raw == 0.0) {
                level = 0.0F;
            } else {
                // Raw value maps to a 60 dB range, converted to a linear amplitude.
                level = (float) Math.pow(10.0, (raw / 125.0 - 1.0) * 60.0 / 20.0);
            }
            dispatcher.clipAt(channel, program, side).setLevel(Float.valueOf(level));
        }

        public final void decodeLinear(CommandDispatcher dispatcher, byte[] data, int channel, int program, int side) {
            int length = data.length;
            int pos = offset;
            if (length <= pos) {
                Log.d("process",
                        String.format("Bad VuMeter message data length:%1$d (expected at least %2$d)",
                        Integer.valueOf(data.length), Integer.valueOf(offset + 1)));
                throw new RuntimeException("Bad blob length");
            }
            float level = data[pos] / 125.0F;
            dispatcher.clipAt(channel, program, side).setLevel(Float.valueOf(level));
        }
    }

    public static class ChannelLayout {
        public ChannelLayout(Choice[] inputs, Choice[] outputs) {
            this.inputs = inputs;
            this.outputs = outputs;
        }

        public    Choice[] inputs;
        public    Choice[] outputs;
    }

    public static class Choice {

        public Choice(String name, boolean input, int index) {
            this.name = name;
            this.index = index;
        }

        public String name;
        public int index;

        @Override
        public String toString() {
            return name;
        }
    }

    public static class ChannelStrip extends ArrayList<Channel> {

        public final int pageIndex;
        public final ControlRef[] units;

        public ChannelStrip(int page) {
            pageIndex = page;

            units = DeviceConnection.isFirstSlot(page)
                    ? new ControlRef[]{new ControlRef(100, 0)} : DeviceConnection.isTrackSlot(page)
                    ? new ControlRef[]{new ControlRef(101, page - 2)} :
                    DeviceConnection.isInMidRange(page)
                            ? new ControlRef[]{new ControlRef(102, page - 6)} :
                            page == 26 ? new ControlRef[]{new ControlRef(105, 0)} :
                                    page == 33 ? new ControlRef[]{new ControlRef(103, 0)} :
                                            page == 34 ? new ControlRef[]{new ControlRef(104, 0)} :
                                                    page == 35 ? new ControlRef[]{new ControlRef(5, 0), new ControlRef(30, 0)} :
                                                            page == 36 ? new ControlRef[]{new ControlRef(6, 0), new ControlRef(33, 0)} : null;

        }

        public Channel channelAt(int pos) {
            while (size() <= pos) {
                add(null);
            }
            Channel program = get(pos);
            if (program == null) {
                program = new Channel(this, pos);
                set(pos, program);
            }
            return program;
        }
    }

    public static class ControlRef {
        public final int code;
        public final int columnIndex;

        public ControlRef(int code, int columnIndex) {
            this.code = code;
            this.columnIndex = columnIndex;
        }


    }

    public static class Channel extends ArrayList<Clip> {

        public static class BandParams {
            public int index;
            public float frequency;
            public float gain;
            public float width;

            public BandParams(float frequency, float gain, float width, int index) {
                this.index = index;

                this.frequency = frequency;
                this.gain = gain;
                this.width = width;
            }
        }
        public static final int[] BAND_OFFSETS = {0, 4, 8, 10};
        public boolean inputActive = false;
        public float inputTrim = 0.0F;
        public float inputGain = 0.29F;
        public boolean phaseInverted = false;
        public boolean inputLinked = false;
        public boolean delayEnabled = false;
        public int inputSource = 0;
        public int[] routing = new int[DeviceConnection.INPUT_SOURCES.length];
        public float delayTime = 0.0F;
        public float inputPan = 0.0F;
        public ArrayList<EqListener> inputListeners = new ArrayList<>();
        public boolean gateEnabled = false;
        public float gateThreshold = 0.0F;
        public float gateRange = 0.0F;
        public float gateAttack = 0.7F;
        public float gateDecay = 0.67F;
        public int gateIndex = 666;
        public ArrayList<RangeListener> gateListeners = new ArrayList<>();
        public boolean dynEnabled = false;
        public float dynThreshold = 0.0F;
        public float dynAttack = 0.01F;
        public float dynRelease = 0.74F;
        public float dynRatio = 0.48F;
        public float dynKnee = 0.58F;
        public float dynMakeup = 0.3859225F;
        public boolean dynAuto = false;
        public int dynMode = 0;
        public int dynIndex = 666;
        public ArrayList<ParamListener2> dynListeners = new ArrayList<>();
        public boolean eqEnabled = false;
        public float eqLow = 0.0F;
        public float eqMid = 0.0F;
        public float eqHigh = 0.81F;
        public float eqTop = 1.0F;
        public float eqLevel = 0.5F;
        public int eqIndex = 666;
        public ArrayList<FloatListener> eqListeners = new ArrayList<>();
        public boolean sendEnabled = false;
        public int sendIndex = 666;
        public ArrayList<SendListener> sendListeners = new ArrayList<>();
        public boolean gainEnabled = false;
        public int gainIndex = 666;
        public float[] gainValues = new float[30];
        public ArrayList<FloatListener2> gainListeners = new ArrayList<>();
        public int levelStart = 0;
        public int levelEnd = 0;
        public int levelIndex = 666;
        public float[] levels = new float[10];
        public ArrayList<LevelListener> levelListeners = new ArrayList<>();
        public int flagIndex = 666;
        public ArrayList<FlagListener> flagListeners = new ArrayList<>();
        public ArrayList<StripListener> stripListeners = new ArrayList<>();
        public boolean muted = false;
        public boolean soloed = false;
        public boolean armed = false;
        public boolean locked = false;
        public float fader = 0.0F;
        public boolean visible = false;
        public int statusIndex = 666;
        public final ChannelStrip strip;
        public final int channelIndex;
        public float[] bandValues;
        public BandParams[] bands;
        public final Anchor anchor;
        public String label;
        public Clip clip;
        public Channel linked;
    }
}
