package app.device.control;

import android.os.Handler;
import android.util.Log;

import app.core.AppSettings;
import app.core.PresetEntry;
import app.core.PresetLibrary;
import app.core.device.protocol.codec.ByteReader;
import app.ui.FaderView;
import app.shared.support.outline.ClipUpdates;
import com.daldevik.ApplicationRcf;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CommandDispatcher implements DeviceConnection.ConnectionListener {

    public static class OptionGroups {
        public Option[] first;
        public Option[] second;

        public OptionGroups(Option[] first, Option[] second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class Option {
        public String label;
        public int value;

        public Option(String label, boolean enabled, int value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public static class IntPair {
        public final int first;
        public final int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }

    public interface StateListener {
        void onValueChanged(float value);

        void onIndexChanged(int index);

        void onTextChanged(String text);

        void onEnabledChanged(boolean enabled);

        void onActiveChanged(boolean active);

        void onVisibleChanged(boolean visible);

        void onSelectedChanged(boolean selected);

        void onLockedChanged(boolean locked);
    }

    public interface SwitchListener {
        void onIndexChanged(int index);

        void onEnabledChanged(boolean enabled);

        void onActiveChanged(boolean active);

        void onVisibleChanged(boolean visible);

        void onSelectedChanged(boolean selected);

        void onLockedChanged(boolean locked);
    }

    public interface IndexTextListener {
        void onIndexChanged(int index);

        void onIndexText(int index, String text);
    }

    public interface ModelListener {
        void onModelChanged(DeviceConnection.Model model);
    }

    public interface ConnectionStateListener {
        void onConnectionStateChanged(DeviceConnection.ConnectionState state);

        void onOnlineStateChanged(DeviceConnection.OnlineState state);

        void onVersionChanged(String version);
    }

    public interface SlotListener {
        void onSelected(int slot);

        void onValueChanged(int slot, float value);

        void onAdded(int slot);

        void onRemoved(int slot);
    }

    public interface LevelListener {
        void onIndexChanged(int index);

        void onLevelChanged(int index, float level);

        void onEnabledChanged(boolean enabled);
    }

    public interface PeqListener {
        void onModeChanged(int mode);

        void onFrequencyChanged(int band, float frequency);

        void onTypeChanged(int band, int type);

        void onEnabledChanged(boolean enabled);

        void onGainChanged(int band, float gain);

        void onQChanged(int band, float q);
    }

    public interface DynamicsListener {
        void onThresholdChanged(float threshold);

        void onTypeChanged(int type);

        void onEnabledChanged(boolean enabled);

        void onRatioChanged(float ratio);

        void onAttackChanged(float attack);

        void onReleaseChanged(float release);

        void onGainChanged(float gain);
    }

    public interface GateListener {
        void onThresholdChanged(float threshold);

        void onTypeChanged(int type);

        void onEnabledChanged(boolean enabled);

        void onRangeChanged(float range);

        void onKeySourceChanged(int source);

        void onLinkedChanged(boolean linked);

        void onAttackChanged(float attack);

        void onHoldChanged(float hold);

        void onReleaseChanged(float release);

        void onGainChanged(float gain);
    }

    public interface FilterListener {
        void onFrequencyChanged(float frequency);

        void onTypeChanged(int type);

        void onEnabledChanged(boolean enabled);

        void onGainChanged(float gain);

        void onQChanged(float q);

        void onSlopeChanged(float slope);
    }

    public interface EffectListener {
        void onLevelChanged(float level);

        void onTypeChanged(int type);

        void onParamChanged(int param, int value);

        void onEnabledChanged(boolean enabled);

        void onTimeChanged(float time);

        void onFeedbackChanged(float feedback);

        void onSyncChanged(boolean sync);

        void onMixChanged(float mix);

        void onMutedChanged(boolean muted);
    }

    public interface ChannelListener {
        void onStateChanged(int state);

        void onNameChanged(String name);

        void onNameAt(String name, int index);

        void onArmedChanged(boolean armed);

        void onCountChanged(int count);

        void onRankChanged(int rank);

        void onLevelChanged(int level);
    }

    public interface SelectionListener {
        void onProgramChanged(int index);

        void onFlagChanged(int index, boolean flag);
    }

    public interface ErrorListener {
        void onMessageId(int id);

        void onErrorChanged(boolean error, String message);

        void onStatusChanged(int status);
    }

    public interface ChannelEventListener {
        void onProgramChanged(int index);

        void onNameChanged(String name);

        void onNameAt(String name, int index);

        void onEnabledChanged(boolean enabled);

        void onStatusChanged(boolean ok, String message);

        void onModeChanged(int mode);

        void onVersionChanged(String version);

        void onLabelAt(String label, int index);

        void onInputChanged(int input);

        void onModelChanged(String model);

        void onOutputChanged(int output);

        void onSerialChanged(String serial);

        void onSourceChanged(int source);

        void onLevelChanged(int level);

        void onCountChanged(int count);

        void onRateChanged(int rate);
    }

    public interface ViewListener {
        void onProgramChanged(int index);

        void onStatusText(int index, String text);

        void onBusyChanged(boolean busy);

        void onTitleChanged(String title);

        void onIndexSelected(int index);

        void onReset();

        void onScrolled(int index);

        void onPageChanged(int page);
    }

    public interface CountListener {
        void onInputCountChanged(int count);

        void onAuxCountChanged(int count);

        void onFxCountChanged(int count);

        void onDcaCountChanged(int count);
    }

    public interface PairListener {
        void onPairChanged(int first, int second);
    }

    public interface TripleIntListener {
        void onValueChanged(int first, int second, int third);

        void onValueRequested(int first, int second, int third);
    }

    public interface FlagListener2 {
        void onFlagChanged(int index, boolean flag);
    }

    public interface BusToggleListener {
        void onToggled(int index, boolean on);
    }

    public interface BaseListener {}

    public interface ToggleListener {
        void onToggled(boolean on);
    }

    public interface SwitchStateListener {
        void onSwitched(boolean on);
    }

    public interface InputListener {
        void onGainChanged(float gain);

        void onSourceChanged(int source);

        void onNameChanged(int index, String name);

        void onMutedChanged(boolean muted);

        void onPanChanged(float pan);

        void onColorChanged(int color);

        void onSoloChanged(boolean solo);

        void onPhaseChanged(boolean inverted);

        void onLinkedChanged(boolean linked);
    }

    public interface MeterListener {
        void onTick();

        void onLevels(float[] levels);
    }

    public interface TickListener {
        void onTick();

        void onValue(float value);
    }
    public static CommandDispatcher instance;
    public static float unityPosition;
    public static final String[] labelNames;
    public static final int[] labelIndexes;
    public String deviceName;
    public String hostName;
    public String presetName;
    public String modelName;
    public String serialNumber;
    public ArrayList<TickListener> tickListeners = new ArrayList<>();
    public ArrayList<MeterListener> meterListeners = new ArrayList<>();
    public ArrayList<ChannelStrip> channelStrips;
    public ArrayList<Boolean> flags;
    public ArrayList<BusToggleListener> busToggleListeners;
    public ArrayList<Boolean> onStates;
    public ArrayList<FlagListener2> sideFlagListeners;
    public DeviceConnection.InputConfig[] inputs;
    public ArrayList<TripleIntListener> valueListeners;
    public int[] inputValues;
    public ArrayList<PairListener> pairListeners;
    public int inputCount;
    public int auxCount;
    public int fxCount;
    public int dcaCount;
    public ArrayList<CountListener> countListeners;
    public boolean showMeters;
    public boolean showLabels;
    public boolean showColors;
    public boolean confirmRecall;
    public boolean mainBusEnabled;
    public int source;
    public ArrayList<String> labelsNormal;
    public ArrayList<String> names2;
    public int cursor;
    public int cursor2;
    public int selection;
    public int selectedSend;
    public int gateMode;
    public boolean busy;
    public ArrayList<ChannelEventListener> messageListeners;
    public ArrayList<ErrorListener> errorListeners;
    public int statusCode;
    public int visibleChannels;
    public ArrayList<SelectionListener> selectionListeners;
    public int pathIndex;
    public ArrayList<String> names;
    public int recorderState;
    public int recorderTime;
    public boolean recording;
    public ArrayList<ChannelListener> channelListeners;
    public int pendingCode;
    public ArrayList<IndexTextListener> indexTextListeners;
    public int statusIndex;
    public String statusText;
    public ArrayList<ViewListener> viewListeners;
    public DeviceConnection.OnlineState onlineState;
    public DeviceConnection.ConnectionState connectionState;
    public boolean recoveryMode;
    public String firmwareVersion;
    public ArrayList<ConnectionStateListener> connectionListeners;
    public DeviceConnection.Model model;
    public ArrayList<ModelListener> modelListeners;
    public Handler statusHandler;
    public Runnable statusClearTask;
    public boolean ready;
    public String[] inputNames;
    public String[] mixNames;
    public String mainName;
    public PresetLibrary defaultPresets;
    public PresetLibrary channelPresets;
    public PresetLibrary busPresets;
    public PresetLibrary effectPresets;
    public PresetLibrary dynamicsPresets;
    public PresetLibrary eqPresets;
    public PresetLibrary outputPresets;
    public PresetLibrary scenePresets;
    public PresetEntry[] presetEntries;
    public String[] effectNames;
    public Handler meterHandler;
    public Runnable meterTask;
    public ScratchState scratch;
    public Random random;
    public Handler simulationHandler;
    public Runnable simulationTask;

    static {
        // Normalized fader position (0..1) at which the fader table crosses 0.
        double[] table = FaderView.DEFAULT_TABLE;
        double last = table[table.length - 1];
        double position = 0.0;
        if (0.0 >= last) {
            position = 1.0;
        } else if (!(0.0 <= table[0])) {
            int index = 0;
            while (true) {
                double[] values = FaderView.DEFAULT_TABLE;
                if (index >= values.length - 1) {
                    break;
                }
                int next = index + 1;
                if (values[next] > 0.0) {
                    break;
                }
                index = next;
            }
            double[] values = FaderView.DEFAULT_TABLE;
            int next = index + 1;
            double exact;
            if (values[next] != values[index]) {
                double base = index;
                double fraction = (0.0 - values[index]) / (values[next] - values[index]);
                exact = fraction + base;
            } else {
                exact = index;
            }
            double span = FaderView.DEFAULT_TABLE.length - 1;
            position = exact / span;
        }
        unityPosition = (float) position;
        labelNames = new String[]{"Hall", "Room", "Plate", "Ambience"};
        labelIndexes = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3};
    }

    public CommandDispatcher() {
        new ArrayList<>();
        channelStrips = new ArrayList<>();
        flags = new ArrayList<>();
        busToggleListeners = new ArrayList<>();
        onStates = new ArrayList<>();
        sideFlagListeners = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        inputs = DeviceConnection.DEFAULT_INPUTS;
        valueListeners = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        inputValues = new int[DeviceConnection.INPUT_COUNT];
        pairListeners = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        inputCount = 0;
        auxCount = 0;
        fxCount = 0;
        dcaCount = 0;
        countListeners = new ArrayList<>();
        AppSettings settings = ApplicationRcf.settings;
        showMeters = settings.showMeters;
        showLabels = settings.showLabels;
        showColors = settings.showColors;
        confirmRecall = settings.confirmRecall;
        boolean demoMode = settings.demoMode;
        new ArrayList<>();
        new ArrayList<>();
        mainBusEnabled = true;
        source = 0;
        labelsNormal = new ArrayList<>();
        names2 = new ArrayList<>();
        cursor = 0;
        cursor2 = 0;
        selection = 0;
        selectedSend = -1;
        gateMode = 0;
        busy = false;
        messageListeners = new ArrayList<>();
        errorListeners = new ArrayList<>();
        statusCode = 0;
        visibleChannels = 20;
        selectionListeners = new ArrayList<>();
        pathIndex = 0;
        names = new ArrayList<>();
        recorderState = 0;
        recorderTime = 0;
        recording = false;
        channelListeners = new ArrayList<>();
        pendingCode = 666;
        indexTextListeners = new ArrayList<>();
        statusIndex = 0;
        statusText = null;
        viewListeners = new ArrayList<>();
        onlineState = DeviceConnection.OnlineState.Offline;
        connectionState = DeviceConnection.ConnectionState.Disconnected;
        recoveryMode = false;
        firmwareVersion = null;
        connectionListeners = new ArrayList<>();
        model = DeviceConnection.Model.M20;
        modelListeners = new ArrayList<>();
        statusHandler = new Handler();
        statusClearTask = new Runnable() {
            @Override
            public void run() {
                CommandDispatcher.this.setStatus(0, null, null);
            }
        };
        ready = false;
        // 0 unused, 1-20 channels, 21-24 FX returns, 25-28 DCAs
        String[] channelNames = new String[29];
        channelNames[0] = null;
        int index;
        for (index = 1; index <= 20; index++) {
            channelNames[index] = String.format(Locale.getDefault(), "CH.%02d", Integer.valueOf(index));
        }
        for (; index <= 20; index++) {
            channelNames[index] = String.format(Locale.getDefault(), "TK%d", Integer.valueOf(index - 20));
        }
        for (; index <= 24; index++) {
            channelNames[index] = String.format(Locale.getDefault(), "FX%d RTN", Integer.valueOf(index - 20));
        }
        for (; index <= 28; index++) {
            channelNames[index] = String.format(Locale.getDefault(), "DCA %d", Integer.valueOf(index - 24));
        }
        inputNames = channelNames;
        String[] outputNames = new String[11];
        outputNames[0] = null;
        for (int mix = 1; mix <= 10; mix++) {
            outputNames[mix] = String.format(Locale.getDefault(), "MIX%d OUT", Integer.valueOf(mix));
        }
        mixNames = outputNames;
        mainName = "MAIN LR";
        defaultPresets = new PresetLibrary(null, 100);
        channelPresets = new PresetLibrary(DeviceConnection.CHANNEL_PRESETS, 100);
        busPresets = new PresetLibrary(DeviceConnection.BUS_PRESETS, 100);
        effectPresets = new PresetLibrary(DeviceConnection.EFFECT_PRESETS, 100);
        dynamicsPresets = new PresetLibrary(DeviceConnection.DYNAMICS_PRESETS, 100);
        eqPresets = new PresetLibrary(DeviceConnection.EQ_PRESETS, 100);
        outputPresets = new PresetLibrary(DeviceConnection.OUTPUT_PRESETS, 100);
        scenePresets = new PresetLibrary(DeviceConnection.SCENE_PRESETS, 100);
        getVersionText(DeviceConnection.MAIN);
        getVersionText(DeviceConnection.AUX);
        getVersionText(DeviceConnection.FX);
        getVersionText(DeviceConnection.DCA);
        getVersionText(DeviceConnection.OUTPUT);
        createEmptyPresets(200);
        presetEntries = createEmptyPresets(100);
        effectNames = new String[4];
        meterHandler = new Handler();
        meterTask = new Runnable() {
            @Override
            public void run() {
                for (TickListener listener : CommandDispatcher.this.tickListeners) {
                    listener.onTick();
                }
                for (MeterListener listener : CommandDispatcher.this.meterListeners) {
                    listener.onTick();
                }
                CommandDispatcher dispatcher = CommandDispatcher.this;
                dispatcher.meterHandler.postDelayed(dispatcher.meterTask, 100L);
            }
        };
        scratch = new ScratchState(null);
        random = new Random();
        simulationHandler = new Handler();
        simulationTask = new Runnable() {
            @Override
            public void run() {
                for (TickListener listener : CommandDispatcher.this.tickListeners) {
                    listener.onValue(CommandDispatcher.this.random.nextFloat());
                }
                CommandDispatcher dispatcher = CommandDispatcher.this;
                dispatcher.simulationHandler.postDelayed(dispatcher.simulationTask, 100L);
            }
        };
    }

    public static synchronized CommandDispatcher getInstance() {
        if (instance == null) {
            instance = new CommandDispatcher();
        }
        return instance;
    }

    public static String emptyPresetName(int index) {
        return String.format(Locale.US, "empty", Integer.valueOf(index - 1));
    }

    public static PresetEntry[] createEmptyPresets(int count) {
        List<PresetEntry> list = new ArrayList<>();
        int index = 0;
        while (index < count) {
            index++;
            String name = emptyPresetName(index);
            list.add(new PresetEntry(index, name));
        }
        return list.toArray(new PresetEntry[0]);
    }

    public String getVersionText(DeviceConnection connection) {
        if (connection.onlineState != DeviceConnection.OnlineState.Online) {
            return "-.-";
        }
        if (recoveryMode) {
            return "RECOVERY MODE";
        }
        String version = firmwareVersion;
        if (version == null) {
            return "-.-";
        }
        return version;
    }

    public void unregisterWatcher(TickListener watcher, int slot, int channel, int layer) {
        tickListeners.remove(watcher);
        getOrCreateCell(slot, channel, layer).watchers.remove(watcher);
    }

    public void setProgramIndex(int index, ChannelEventListener source) {
        if (selection == index) {
            return;
        }
        selection = index;
        ArrayList<ChannelEventListener> eventListeners = messageListeners;
        if (eventListeners != null) {
            for (ChannelEventListener listener : eventListeners) {
                if (listener != source) {
                    listener.onProgramChanged(selection);
                }
            }
        }
        ArrayList<ViewListener> views = viewListeners;
        if (views != null) {
            for (ViewListener listener : views) {
                listener.onProgramChanged(selection);
            }
        }
        ArrayList<SelectionListener> selections = selectionListeners;
        if (selections != null) {
            for (SelectionListener listener : selections) {
                listener.onProgramChanged(selection);
            }
        }
    }

    public boolean isFaderOn(int index) {
        if (index % 2 == 0) {
            return false;
        }
        int pair = (index - 1) / 2;
        if (pair >= onStates.size()) {
            return false;
        }
        return onStates.get(pair).booleanValue();
    }

    public ChannelStrip getChannelStrip(int index) {
        while (channelStrips.size() <= index) {
            channelStrips.add(null);
        }
        ChannelStrip strip = channelStrips.get(index);
        if (strip == null) {
            strip = new ChannelStrip(index);
            channelStrips.set(index, strip);
        }
        return strip;
    }

    public final void notifyKeyPress(int key) {
        if (!ready) {
            return;
        }
        if (key >= 0 && key < 20) {
            int index = key + 1;
            // use the odd index of a linked pair when the pair is linked
            int newIndex = DeviceConnection.roundToOdd(index);
            if (newIndex != index) {
                boolean linked = false;
                if (newIndex % 2 != 0) {
                    int pair = (newIndex - 1) / 2;
                    if (pair < flags.size()) {
                        linked = flags.get(pair).booleanValue();
                    }
                }
                if (linked) {
                    index = newIndex;
                }
            }
            ArrayList<ViewListener> views = viewListeners;
            if (views != null) {
                for (ViewListener listener : views) {
                    listener.onScrolled(index);
                }
            }
        } else if (key == 100) {
            ArrayList<ViewListener> views = viewListeners;
            if (views != null) {
                for (ViewListener listener : views) {
                    listener.onReset();
                }
            }
        } else if (key >= 105 && key < 115) {
            int index = key - 105 + 1;
            int newIndex = DeviceConnection.roundToOdd(index);
            if (newIndex != index && isFaderOn(newIndex)) {
                index = newIndex;
            }
            ArrayList<ViewListener> views = viewListeners;
            if (views != null) {
                for (ViewListener listener : views) {
                    listener.onIndexSelected(index);
                }
            }
        }
    }

    public final void trimLabelsAlt(int count) {
        while (names2.size() > count) {
            ArrayList<String> list = names2;
            list.remove(list.size() - 1);
        }
    }

    public final void trimLabels(int count) {
        while (labelsNormal.size() > count) {
            ArrayList<String> list = labelsNormal;
            list.remove(list.size() - 1);
        }
    }

    public final void trimPathNames(int count) {
        while (names.size() > count) {
            ArrayList<String> list = names;
            list.remove(list.size() - 1);
        }
    }

    // 14 records of 12 bytes: level, pan (floats), three flags, one padding byte.
    public void parseSendsView(int channel, byte[] data) {
        if (data.length < 168) {
            Log.d("onBlobMessage",
                    String.format("Bad Sends View message data length:%1$d (expected %2$d)", Integer.valueOf(data.length),
                    Integer.valueOf(168)));
            return;
        }
        int offset = 0;
        for (int send = 0; send < 4; send++) {
            float level = ByteReader.readFloat(data, offset);
            offset += 4;
            float pan = ByteReader.readFloat(data, offset);
            int position = offset + 4;
            boolean on = data[position] != 0;
            boolean linked = data[++position] != 0;
            boolean preFader = data[++position] != 0;
            position++;
            offset = position + 1;
            Clip clip = getOrCreateCell(send + 2, channel + 1, 0);
            ClipUpdates.setLevels(level, clip, null, pan, null);
            clip.setSendOn(on, (InputListener) null, (SelectionListener) null);
            clip.setPreFader(preFader, null);
            clip.setSendLinked(linked, (InputListener) null, (SwitchListener) null);
        }
        for (int send = 0; send < 10; send++) {
            float level = ByteReader.readFloat(data, offset);
            int position = offset + 4;
            float pan = ByteReader.readFloat(data, position);
            int flagOffset = position + 4;
            boolean on = data[flagOffset] != 0;
            boolean linked = data[++flagOffset] != 0;
            boolean preFader = data[++flagOffset] != 0;
            flagOffset++;
            offset = flagOffset + 1;
            Clip clip = getOrCreateCell(send + 6, channel + 1, 0);
            ClipUpdates.setLevels(level, clip, null, pan, null);
            clip.setSendOn(on, (InputListener) null, (SelectionListener) null);
            clip.setPreFader(preFader, null);
            clip.setSendLinked(linked, (InputListener) null, (SwitchListener) null);
        }
    }

    // Header of 8 bytes (enabled flag, mode), then 8 bands of 20 bytes.
    public void parseOutputPeqView(int output, byte[] data) {
        int length = data.length;
        int band = 0;
        if (length < 168) {
            Log.d("onBlobMessage",
                    String.format("Bad Output Peq View message data length:%1$d (expected %2$d)",
                    Integer.valueOf(data.length), Integer.valueOf(168)));
            return;
        }
        boolean enabled = data[0] != 0;
        int mode = ByteReader.readInt(data, 4);
        Channel channel = getSlot(output == 0 ? 0 : 26, output == 0 ? 0 : output + 1 - 2);
        channel.setPeqEnabled(enabled, (PeqListener) null, (SwitchListener) null);
        channel.setPeqMode(mode, (PeqListener) null);
        int offset = 8;
        for (; band < 8; band++) {
            byte type = data[offset];
            offset++;
            int position = offset + 3;
            float frequency = ByteReader.readFloat(data, position);
            int gainOffset = position + 4 + 4;
            float gain = ByteReader.readFloat(data, gainOffset);
            int qOffset = gainOffset + 4;
            float q = ByteReader.readFloat(data, qOffset);
            offset = qOffset + 4;
            channel.setBandType(band, type, (PeqListener) null);
            channel.setBandFrequency(band, frequency, (PeqListener) null);
            channel.setBandGain(band, gain, null);
            channel.setBandQ(band, q, null);
        }
    }
}
