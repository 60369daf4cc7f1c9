/*
 * Decodes binary and text messages from a mixing device into an in-memory model and hands each
 * change to listener lists. handleBlobMessage, handleTextMessage and dispatchCommand pick a
 * handler by target, command and parameter codes. Each handler reads fixed offsets with ByteReader
 * and calls setters on ChannelStrip, Channel and Clip objects, which are created on first access
 * and keyed by group, channel index and cell position. Channel and Clip setters store a value,
 * return early when it is unchanged and notify every listener except the sender passed in; while a
 * pair is linked, most of them also forward the change to the partner. Channel and Clip reach the
 * dispatcher through getInstance, so the singleton must exist before either is built, and its
 * Handlers bind it to the thread that first creates it.
 */
package app.device.control;

import android.os.Handler;
import android.util.Log;

import app.core.AppSettings;
import app.core.PresetEntry;
import app.core.PresetLibrary;
import app.core.device.protocol.codec.ByteReader;
import app.ui.FaderView;
import app.support.values.ValueHelper;
import com.daldevik.ApplicationRcf;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import app.core.ChannelPanel;
import java.util.Iterator;

/**
 * Decodes incoming device messages and forwards them to the registered listeners.
 *
 * <p>Incoming messages are decoded in {@link #handleBlobMessage(int, int, int, byte[])}
 * and {@link #handleTextMessage(int, int, int, String)}.</p>
 */
@SuppressWarnings("DuplicatedCode")
public class CommandDispatcher implements DeviceConnection.ConnectionListener {

    /**
     * Pairs two OptionLabel arrays; the constructor stores the given array references, not copies,
     * so later writes to those arrays show through.
     */
    public static class OptionGroups {
        public OptionLabel[] first;
        public OptionLabel[] second;

        public OptionGroups(OptionLabel[] first, OptionLabel[] second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * A display label with an integer value; toString returns the label, so string conversion
     * shows only the text.
     */
    public static class OptionLabel {
        public String label;
        public int value;

        public OptionLabel(String label, boolean enabled, int value) {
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

    public interface DeviceModelListener {
        void onModelChanged(DeviceConnection.DeviceModel model);
    }

    public interface ConnectionStateListener {
        void onConnectionStateChanged(DeviceConnection.LinkState state);

        void onOnlineStateChanged(DeviceConnection.ConnectionMode state);

        void onVersionChanged(String version);
    }

    public interface SlotListener {
        void onSelected(int slot);

        void onValueChanged(int slot, float value);

        void onAdded(int slot);

        void onRemoved(int slot);
    }

    public interface IndexLevelListener {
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

    public interface RecorderStateListener {
        void onStateChanged(int state);

        void onNameChanged(String name);

        void onNameAt(String name, int index);

        void onArmedChanged(boolean armed);

        void onCountChanged(int count);

        void onRankChanged(int rank);

        void onLevelChanged(int level);
    }

    /**
     * setProgramIndex calls onProgramChanged on every selection listener, after messageListeners
     * and viewListeners have been told.
     */
    public interface SelectionListener {
        void onProgramChanged(int index);

        void onFlagChanged(int index, boolean flag);
    }

    public interface ErrorStatusListener {
        void onMessageId(int id);

        void onErrorChanged(boolean error, String message);

        void onStatusChanged(int status);
    }

    public interface ProgramEventListener {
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

    public interface ProgramViewListener {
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

    public interface TripleValueListener {
        void onValueChanged(int first, int second, int third);

        void onValueRequested(int first, int second, int third);
    }

    /**
     * Callback for setSideFlag, which passes the one-based output number and the new pair flag;
     * the list lives in sideFlagListeners and is also reached through cellListeners and
     * chCodeListeners.
     */
    public interface FlagListener2 {
        void onFlagChanged(int index, boolean flag);
    }

    public interface IndexToggleListener {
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

    public interface MeterTickListener {
        void onTick();

        void onLevels(float[] levels);
    }

    public interface TickValueListener {
        void onTick();

        void onValue(float value);
    }
    /**
     * Singleton assigned lazily by getInstance; Channel and Clip constructors look it up, so it
     * must be assigned before any of them is built.
     */
    public static CommandDispatcher instance;
    /**
     * Fraction of fader travel, 0 to 1, at which FaderView.DEFAULT_TABLE reaches 0; computed once
     * in the static initialiser.
     */
    public static float unityPosition;
    /**
     * labelIndexes maps an effect type index to a position in labelNames; updateLabel uses the
     * pair for group 33, so type 9 gives position 2 and the label "Plate".
     */
    public static final String[] labelNames;
    public static final int[] labelIndexes;
    public String deviceName;
    public String hostName;
    public String presetName;
    public String modelName;
    public String serialNumber;
    /**
     * Every watcher added through registerWatcher, in registration order; meterTask calls
     * onRefresh and simulationTask calls onAmountRefresh on each.
     */
    public ArrayList<TickListener> tickListeners = new ArrayList<>();
    /**
     * Receive onChanged from meterTask and the decoded 256-value RTA array from handleBlobMessage
     * target 100, command 1.
     */
    public ArrayList<MeterListener> meterListeners = new ArrayList<>();
    /**
     * Indexed by group number and filled lazily by getChannelStrip; positions not yet used hold
     * null.
     */
    public ArrayList<ChannelStrip> channelStrips;
    /**
     * Link flag per input pair at index (channel - 1) / 2, written by setGateFlag and read by
     * notifyKeyPress; channels 1 and 2 share index 0, channels 3 and 4 index 1.
     */
    public ArrayList<Boolean> flags;
    public ArrayList<BusToggleListener> busToggleListeners;
    /**
     * Pair flags for outputs at index (number - 1) / 2, written by setSideFlag and read by
     * isFaderOn and buildChannelLayout.
     */
    public ArrayList<Boolean> onStates;
    public ArrayList<FlagListener2> sideFlagListeners;
    /**
     * Same array as channelModes, both taken from DeviceConnection.PROGRAM_IDS, so slot and bank
     * changes made through either field show through the other.
     */
    public DeviceConnection.ProgramId[] inputs;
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
    /**
     * Track titles and subtitles from player messages; trimLabels with ensureTitleCount and
     * trimLabelsAlt with ensureArtistCount resize them to the counts each message announces.
     */
    public ArrayList<String> labelsNormal;
    public ArrayList<String> playerSubtitles;
    /**
     * Written by setLevel as the float it receives, truncated toward zero.
     */
    public int cursor;
    public int cursor2;
    public int selection;
    public int selectedSend;
    public int gateMode;
    /**
     * True while the last accepted status code is 2; setStatus updates it and reports it to
     * controlListeners and busyListeners.
     */
    public boolean busy;
    /**
     * Receive onKindChanged from setProgramIndex, with the caller's own listener skipped.
     */
    public ArrayList<ChannelEventListener> messageListeners;
    public ArrayList<ErrorListener> errorListeners;
    /**
     * Code of the status currently shown; setStatus ignores a lower non-zero code until this one
     * is cleared or its timer fires.
     */
    public int statusCode;
    public int visibleChannels;
    public ArrayList<SelectionListener> selectionListeners;
    public int pathIndex;
    /**
     * Recorder song names, resized by trimPathNames and padSongNames to the count a message
     * announces.
     */
    public ArrayList<String> names;
    public int recorderState;
    public int recorderTime;
    public boolean recording;
    /**
     * Recorder listeners; the constructor makes channels name this same list, which setBus and
     * setArm iterate.
     */
    public ArrayList<ChannelListener> channelListeners;
    public int pendingCode;
    public ArrayList<IndexTextListener> indexTextListeners;
    public int statusIndex;
    /**
     * Text paired with statusCode; setStatus compares against it to drop repeats.
     */
    public String statusText;
    public ArrayList<ViewListener> viewListeners;
    public DeviceConnection.ConnectionMode onlineState;
    public DeviceConnection.LinkState connectionState;
    public boolean recoveryMode;
    public String firmwareVersion;
    public ArrayList<ConnectionStateListener> connectionListeners;
    public DeviceConnection.DeviceModel model;
    public ArrayList<ModelListener> modelListeners;
    /**
     * statusClearTask is posted on statusHandler with a five-second delay by setStatus and resets
     * the status to code 0 when it runs; handler and statusTimeout name the same two objects.
     */
    public Handler statusHandler;
    public Runnable statusClearTask;
    /**
     * notifyKeyPress does nothing while this is false.
     */
    public boolean ready;
    /**
     * Same array as channelNames and primaryLabels, so setInputName's writes show through all
     * three names.
     */
    public String[] inputNames;
    /**
     * Same array as labels and secondaryLabels; entries 1–10 name the mix outputs and
     * setChannelName overwrites them.
     */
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
    /**
     * Entries numbered 1–100; setPresetName writes entry index - 1.
     */
    public PresetEntry[] presetEntries;
    public String[] effectNames;
    /**
     * Once run, meterTask reposts itself on meterHandler every 100 ms; pollHandler, pollRunner and
     * pollRunnable name the same objects, so stopPolling cancels it.
     */
    public Handler meterHandler;
    public Runnable meterTask;
    /**
     * One decoder reused for every VU message; handleBlobMessage resets its offset to 32 at the
     * start of each message.
     */
    public VuMeterDecoder scratch;
    public Random random;
    /**
     * simulationTask feeds random levels to tick listeners every 100 ms; setConnectionMode starts
     * it when going offline with clockRunning set and cancels it otherwise.
     */
    public Handler simulationHandler;
    public Runnable simulationTask;
    public Runnable pollRunnable;
    /**
     * Same array as inputValues, sized DeviceConnection.CHANNEL_COUNT.
     */
    public int[] channelSources;

    static {
        // Normalized fader position (0..1) at which the fader table crosses 0.
        double[] table = FaderView.DEFAULT_TABLE;
        double last = table[table.length - 1];
        double position = 0.0;
        // When even the last entry is 0 or below, the crossing is taken as the top of travel,
        // position 1.
        if (0.0 >= last) {
            position = 1.0;
        } else if (!(0.0 <= table[0])) {
            // Advances to the last index whose next entry is still 0 or below; the loop stops at
            // length - 2 at most, so next stays inside the table.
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
            // Linear interpolation inside the crossing segment; equal neighbours would divide by
            // zero, so the index itself is used then. For a table -20, -10, 10 the scan stops at
            // index 1, fraction = (0 - -10) / (10 - -10) = 0.5 and exact = 1.5.
            if (values[next] != values[index]) {
                double base = index;
                double fraction = (0.0 - values[index]) / (values[next] - values[index]);
                exact = fraction + base;
            } else {
                exact = index;
            }
            // Dividing by length - 1 turns the fractional index into 0..1; in the example above
            // 1.5 / 2 gives 0.75.
            double span = FaderView.DEFAULT_TABLE.length - 1;
            position = exact / span;
        }
        unityPosition = (float) position;
        labelNames = new String[]{"Hall", "Room", "Plate", "Ambience"};
        labelIndexes = new int[]{0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3};
    }

    /**
     * Builds the default model: listener lists (several fields name one list), channel and mix
     * names, preset libraries, and the meter, simulation and status tasks. Each new Handler()
     * binds to the current thread's Looper, so this must run on a thread that has one.
     */
    public CommandDispatcher() {
        new ArrayList<>();
        clockListeners = new ArrayList<>();
        channelStrips = new ArrayList<>();
        flags = new ArrayList<>();
        busToggleListeners = new ArrayList<>();
        onStates = new ArrayList<>();
        sideFlagListeners = new ArrayList<>();
        new ArrayList<>();
        // routeListeners is the same list as busToggleListeners; setGateFlag iterates
        // routeListeners, so adding to either field subscribes to gate-flag changes.
        routeListeners = busToggleListeners;
        new ArrayList<>();
        // cellListeners is the same list as sideFlagListeners, which setSideFlag iterates.
        cellListeners = sideFlagListeners;
        new ArrayList<>();
        channelListeners2 = new ArrayList<>();
        sessionListeners = channelListeners2;
        // chCodeListeners and chBusyListeners are further names for the side-flag and gate-flag
        // lists set up just above.
        chCodeListeners = cellListeners;
        chBusyListeners = routeListeners;
        // Shares DeviceConnection.PROGRAM_IDS with channelModes; setChannelValue and setSlotValue
        // change the ProgramId objects inside it in place.
        inputs = DeviceConnection.PROGRAM_IDS;
        valueListeners = new ArrayList<>();
        new ArrayList<>();
        // cues and slotListeners both name valueListeners, so setSlotValue (through cues) and
        // setChannelValue (through slotListeners) notify the same listeners.
        cues = valueListeners;
        new ArrayList<>();
        slotListeners = valueListeners;
        inputValues = new int[DeviceConnection.CHANNEL_COUNT];
        channelSources = inputValues;
        pairListeners = new ArrayList<>();
        new ArrayList<>();
        // levelListeners and cueListeners both name pairListeners.
        levelListeners = pairListeners;
        cueListeners = pairListeners;
        new ArrayList<>();
        deviceListeners = new ArrayList<>();
        new ArrayList<>();
        busyListeners = new ArrayList<>();
        inputCount = 0;
        auxCount = 0;
        fxCount = 0;
        dcaCount = 0;
        countListeners = new ArrayList<>();
        // Copies the display flags from the application settings once; these are primitive copies,
        // so later changes to the settings object do not reach this instance.
        AppSettings settings = ApplicationRcf.settings;
        showMeters = settings.showMeters;
        showLabels = settings.showLabels;
        showColors = settings.showColors;
        confirmRecall = settings.confirmRecall;
        boolean demoMode = settings.demoMode;
        // With demo mode on, setConnectionMode starts simulationTask whenever the mode changes to
        // Offline.
        clockRunning = demoMode;
        new ArrayList<>();
        recorderListeners = new ArrayList<>();
        new ArrayList<>();
        assignListeners = new ArrayList<>();
        mainBusEnabled = true;
        source = 0;
        labelsNormal = new ArrayList<>();
        playerSubtitles = new ArrayList<>();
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
        // channels and channelListeners are one list: setBus and setArm iterate channels, while
        // setRecorderLevel and parseRecorderMessage iterate channelListeners.
        channels = channelListeners;
        pendingCode = 666;
        indexTextListeners = new ArrayList<>();
        statusIndex = 0;
        statusText = null;
        viewListeners = new ArrayList<>();
        onlineState = DeviceConnection.ConnectionMode.Offline;
        connectionState = DeviceConnection.LinkState.Disconnected;
        recoveryMode = false;
        firmwareVersion = null;
        connectionListeners = new ArrayList<>();
        model = DeviceConnection.DeviceModel.M20;
        deviceModel = model;
        carrierBinder = model;
        modelListeners = new ArrayList<>();
        // deviceStatusListeners and bankListeners are the same list as modelListeners.
        deviceStatusListeners = modelListeners;
        bankListeners = modelListeners;
        statusHandler = new Handler();
        // Calls setStatus(0, null, null), which cancels the timer and clears the status; setStatus
        // posts this task five seconds after each accepted non-zero code.
        statusClearTask = new Runnable() {
            @Override
            public void run() {
                CommandDispatcher.this.setStatus(0, null, null);
            }
        };
        ready = false;
        // setStatus works through handler and statusTimeout, the same objects as statusHandler and
        // statusClearTask.
        handler = statusHandler;
        statusTimeout = statusClearTask;
        // 0 unused, 1-20 channels, 21-24 FX returns, 25-28 DCAs
        String[] channelNames = new String[29];
        channelNames[0] = null;
        int index;
        // "CH.%02d" pads to two digits, so index 7 gives "CH.07"; formatting with
        // Locale.getDefault() can use other digit characters in some locales.
        for (index = 1; index <= 20; index++) {
            channelNames[index] = String.format(Locale.getDefault(), "CH.%02d", Integer.valueOf(index));
        }
        for (; index <= 20; index++) {
            channelNames[index] = String.format(Locale.getDefault(), "TK%d", Integer.valueOf(index - 20));
        }
        // index - 20 numbers the FX returns from 1, so index 21 becomes "FX1 RTN".
        for (; index <= 24; index++) {
            channelNames[index] = String.format(Locale.getDefault(), "FX%d RTN", Integer.valueOf(index - 20));
        }
        // index - 24 numbers the DCAs from 1, so index 25 becomes "DCA 1".
        for (; index <= 28; index++) {
            channelNames[index] = String.format(Locale.getDefault(), "DCA %d", Integer.valueOf(index - 24));
        }
        // Three fields share this array, so setInputName's writes through channelNames also show
        // through inputNames and primaryLabels.
        inputNames = channelNames;
        this.channelNames = channelNames;
        primaryLabels = channelNames;
        // Creates 29 panels numbered 1–29; panel n takes channelNames[n], except the last one,
        // whose number is past the array end and which gets formatSlotLabel instead.
        channelPanels = buildChannels(channelNames);
        String[] outputNames = new String[11];
        outputNames[0] = null;
        // Index 0 stays null; mix 3 becomes "MIX3 OUT".
        for (int mix = 1; mix <= 10; mix++) {
            outputNames[mix] = String.format(Locale.getDefault(), "MIX%d OUT", Integer.valueOf(mix));
        }
        mixNames = outputNames;
        // labels and secondaryLabels name the same array as mixNames; getDefaultName reads labels
        // for group 26 and setChannelName writes it.
        labels = outputNames;
        secondaryLabels = outputNames;
        mainName = "MAIN LR";
        defaultName = mainName;
        defaultPresets = new PresetLibrary(null, 100);
        channelPresets = new PresetLibrary(DeviceConnection.DRUM_PRESETS, 100);
        busPresets = new PresetLibrary(DeviceConnection.EMPTY_PRESETS_A, 100);
        effectPresets = new PresetLibrary(DeviceConnection.EMPTY_PRESETS_B, 100);
        dynamicsPresets = new PresetLibrary(DeviceConnection.INSTRUMENT_PRESETS, 100);
        eqPresets = new PresetLibrary(DeviceConnection.COMPRESSOR_PRESETS, 100);
        outputPresets = new PresetLibrary(DeviceConnection.LIMITER_PRESETS, 100);
        scenePresets = new PresetLibrary(null, 100);
        // The codec fields are re-pointed at the libraries above, replacing the libraries their
        // field initialisers created: text command 16 and blob option 1 both reach channelPresets,
        // 26 and option 2 eqPresets, 66 and option 6 outputPresets, 56 and option 5 busPresets.
        presetCodec = channelPresets;
        sceneCodec = eqPresets;
        effectCodec = outputPresets;
        libraryCodec = busPresets;
        // presetNameCache3 and dynPresets both name dynamicsPresets, presetNameCache7 and
        // matrixPresets both name effectPresets, and fxPresets names defaultPresets.
        presetNameCache3 = dynamicsPresets;
        presetNameCache7 = effectPresets;
        dynPresets = dynamicsPresets;
        geqPresets = busPresets;
        matrixPresets = effectPresets;
        fxPresets = defaultPresets;
        createEmptyPresets(200);
        // Entries 1–100 all named "empty"; onPresetNames with option 0 overwrites them through
        // setPresetName.
        presetEntries = createEmptyPresets(100);
        effectNames = new String[4];
        meterHandler = new Handler();
        // Notifies every tick listener and meter listener, then reposts itself, so once started it
        // repeats every 100 ms until stopPolling removes it.
        meterTask = new Runnable() {
            @Override
            public void run() {
                for (TickListener listener : CommandDispatcher.this.tickListeners) {
                    listener.onRefresh();
                }
                for (MeterListener listener : CommandDispatcher.this.meterListeners) {
                    listener.onChanged();
                }
                CommandDispatcher dispatcher = CommandDispatcher.this;
                dispatcher.meterHandler.postDelayed(dispatcher.meterTask, 100L);
            }
        };
        // stopPolling removes pollRunner from pollHandler, which are these same objects, so
        // stopping polling cancels meterTask.
        pollHandler = meterHandler;
        pollRunner = meterTask;
        pollRunnable = meterTask;
        scratch = new VuMeterDecoder();
        random = new Random();
        simulationHandler = new Handler();
        // Sends each tick listener a fresh Random.nextFloat value in [0, 1) and reposts itself
        // every 100 ms until setConnectionMode removes it.
        simulationTask = new Runnable() {
            @Override
            public void run() {
                for (TickListener listener : CommandDispatcher.this.tickListeners) {
                    listener.onAmountRefresh(CommandDispatcher.this.random.nextFloat());
                }
                CommandDispatcher dispatcher = CommandDispatcher.this;
                dispatcher.simulationHandler.postDelayed(dispatcher.simulationTask, 100L);
            }
        };
    }

    /**
     * Lazily creates the single dispatcher; synchronized so concurrent first calls build only one.
     * The constructor must not reach this method, directly or by building a Channel or Clip,
     * because instance is assigned only after the constructor returns and a nested call would
     * build a second dispatcher.
     */
    public static synchronized CommandDispatcher getInstance() {
        if (instance == null) {
            instance = new CommandDispatcher();
        }
        return instance;
    }

    /**
     * The format string has no conversion, so the index argument is ignored and every index gives
     * "empty".
     */
    public static String emptyPresetName(int index) {
        return String.format(Locale.US, "empty", Integer.valueOf(index - 1));
    }

    /**
     * Builds count entries numbered 1..count, so count 3 gives entries 1, 2 and 3; zero or a
     * negative count gives an empty array.
     */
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

    public String connectionText(DeviceConnection connection) {
        return getVersionText(connection);
    }

    /**
     * Offline shows "-.-"; online, the recovery flag set by onGlobalInfo wins, then the current
     * key, or "-.-" when no key has arrived yet.
     */
    public String getVersionText(DeviceConnection connection) {
        if (!connection.isOnline()) {
            return "-.-";
        }
        if (pending) {
            return "RECOVERY MODE";
        }
        String version = currentKey;
        if (version == null) {
            return "-.-";
        }
        return version;
    }

    public void unbindMeter(TickListener watcher, int slot, int channel, int layer) {
        unregisterWatcher(watcher, slot, channel, layer);
    }

    /**
     * Removes the watcher from the global list and from the cell's own list; ArrayList.remove
     * drops only the first occurrence, so a watcher registered twice needs two calls.
     * getOrCreateCell creates the cell if it did not exist yet.
     */
    public void unregisterWatcher(TickListener watcher, int slot, int channel, int layer) {
        tickListeners.remove(watcher);
        getOrCreateCell(slot, channel, layer).listeners.remove(watcher);
    }

    /**
     * Cancels pending runs of meterTask through stopPolling.
     */
    public void repoll() {
        stopPolling();
    }

    /**
     * Returns without notifying when the index is unchanged. Message listeners other than source
     * get onKindChanged; every view listener gets onKeyPressed and every selection listener
     * onProgramChanged, with no sender skipped in those two lists.
     */
    public void setProgramIndex(int index, ChannelEventListener source) {
        if (selection == index) {
            return;
        }
        selection = index;
        ArrayList<ChannelEventListener> eventListeners = messageListeners;
        if (eventListeners != null) {
            for (ChannelEventListener listener : eventListeners) {
                if (listener != source) {
                    listener.onKindChanged(selection);
                }
            }
        }
        ArrayList<ViewListener> views = viewListeners;
        if (views != null) {
            for (ViewListener listener : views) {
                listener.onKeyPressed(selection);
            }
        }
        ArrayList<SelectionListener> selections = selectionListeners;
        if (selections != null) {
            for (SelectionListener listener : selections) {
                listener.onProgramChanged(selection);
            }
        }
    }

    /**
     * Only odd indices map to a pair flag: index 5 reads onStates[2], while even indices and pairs
     * never set by setSideFlag read as off. Callers pass 1 or more, since a negative odd index
     * would reach onStates.get with a negative position.
     */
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

    /**
     * Grows the list with nulls up to index, then creates the strip on first use, so the result is
     * never null for index 0 or more. Groups used here include 0 for the main bus, 1 for inputs,
     * 2–15 for send cells, 26 for mix outputs and 33–34 for the effect slots command 60 addresses.
     */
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

    /**
     * Turns a device key code into view callbacks once ready is set: 0–19 scroll to input channel
     * 1–20, 100 resets, and 105–114 select output 1–10; other codes are ignored.
     */
    public final void notifyKeyPress(int key) {
        if (!ready) {
            return;
        }
        if (key >= 0 && key < 20) {
            int index = key + 1;
            // use the odd index of a linked pair when the pair is linked
            int newIndex = DeviceConnection.roundToOdd(index);
            // The pair flag is read from flags at (newIndex - 1) / 2; a pair beyond the list
            // counts as unlinked, and the original index is kept.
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
            // Key 105 maps to 1 and 114 to 10; here the pair state comes from isFaderOn, the
            // output pair flags, not from the input flags list.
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

    /**
     * Drops entries from the end until at most count remain; a zero or negative count empties the
     * list. Used with ensureArtistCount to resize to an exact length.
     */
    public final void trimLabelsAlt(int count) {
        while (playerSubtitles.size() > count) {
            ArrayList<String> list = playerSubtitles;
            list.remove(list.size() - 1);
        }
    }

    /**
     * Drops titles from the end until at most count remain; ensureTitleCount pads the other way.
     */
    public final void trimLabels(int count) {
        while (labelsNormal.size() > count) {
            ArrayList<String> list = labelsNormal;
            list.remove(list.size() - 1);
        }
    }

    /**
     * Drops song names from the end until at most count remain; padSongNames pads the other way.
     */
    public final void trimPathNames(int count) {
        while (names.size() > count) {
            ArrayList<String> list = names;
            list.remove(list.size() - 1);
        }
    }

    // 14 records of 12 bytes: level, pan (floats), three flags, one padding byte.
    public void parseSendsView(int channel, byte[] data) {
        // 168 bytes is 14 records of 12; the first four start at 0, and the first of the ten later
        // ones starts at 48.
        if (data.length < 168) {
            Log.d("onBlobMessage",
                    String.format("Bad Sends View message data length:%1$d (expected %2$d)", Integer.valueOf(data.length),
                    Integer.valueOf(168)));
            return;
        }
        int offset = 0;
        // The first four records go to groups 2–5 and the next ten to groups 6–15, all at channel
        // + 1, so row 0 addresses channel 1.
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
            // The +8 flag drives setHidden, +9 setFrozen and +10 setSelected, the same order the
            // In Chan Info send records use.
            Clip clip = getOrCreateCell(send + 2, channel + 1, 0);
            ValueHelper.apply(level, clip, null, pan, null);
            clip.setHidden(on, null, null);
            clip.setSelected(preFader, null);
            clip.setFrozen(linked, null, null);
        }
        // Same 12-byte layout as the first loop, written with separate position variables.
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
            ValueHelper.apply(level, clip, null, pan, null);
            clip.setHidden(on, null, null);
            clip.setSelected(preFader, null);
            clip.setFrozen(linked, null, null);
        }
    }

    // Header of 8 bytes (enabled flag, mode), then 8 bands of 20 bytes.
    public void parseOutputPeqView(int output, byte[] data) {
        int length = data.length;
        int band = 0;
        // 168 bytes = 8-byte header + 8 bands × 20 bytes.
        if (length < 168) {
            Log.d("onBlobMessage",
                    String.format("Bad Output Peq View message data length:%1$d (expected %2$d)",
                    Integer.valueOf(data.length), Integer.valueOf(168)));
            return;
        }
        boolean enabled = data[0] != 0;
        int mode = ByteReader.readInt(data, 4);
        // Output 0 is the main bus (group 0, slot 0); any other output n is mix slot n - 1 in
        // group 26, so output 3 lands in slot 2.
        Channel channel = getSlot(output == 0 ? 0 : 26, output == 0 ? 0 : output + 1 - 2);
        // The three-argument setActive stores the engaged flag for dynamics and faders listeners;
        // the mode int goes to activeIndex through setLastIndex.
        channel.setActive(enabled, null, null);
        channel.setLastIndex(mode, null);
        int offset = 8;
        // Band layout: type byte at +0, three padding bytes, frequency float at +4, four skipped
        // bytes, gain at +12 and q at +16; the next band starts at +20. Band 0 therefore reads
        // type 8, frequency 12, gain 20 and q 24.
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
            // The keyframe setters drop any band number outside the channel's envelopes array.
            channel.setKeyframeIndex(band, type, null);
            channel.setKeyframeValue(band, frequency, null);
            channel.setLowValue(band, gain, null);
            channel.setMidValue(band, q, null);
        }
    }

    private static final String TAG = "onBlobMessage";

    /**
     * Status text last reported to controlListeners and busyListeners by setStatus; compared
     * against statusText to avoid repeat notifications.
     */
    public String connectionText;
    public ArrayList<ModelListener> deviceModelListeners = new ArrayList<>();
    public ArrayList<FlagListener> modeFlagListeners;
    /**
     * Same array as inputs; its positions are the zero-based channel numbers used by the
     * mute-group and DCA bitmaps.
     */
    public DeviceConnection.ProgramId[] channelModes = DeviceConnection.PROGRAM_IDS;
    public ArrayList<ClockListener> clockListeners;
    /**
     * Player status byte last seen in parsePlayerMessage; compared there to report changes only.
     */
    public int levelIndex;
    public ArrayList<RangeListener> rangeListeners;
    public boolean syncing;
    public int selectedIndex;
    public int mode;
    /**
     * Player and status listeners told by setMode, setGateMode, setLevel, setSelectedEffect,
     * setInputLevel, setPlayerTitle, parsePlayerMessage, parseSongList and setStatus.
     */
    public ArrayList<ChannelEventListener> controlListeners = new ArrayList<>();
    /**
     * Told of busy-state changes by setStatus.
     */
    public ArrayList<BusyListener> busyListeners;
    /**
     * Receive song counts and names from onRecorderSongList.
     */
    public ArrayList<RecorderListener> recorderListeners;
    public DeviceConnection.LinkState linkState;
    public ArrayList<LinkStateListener> linkStateListeners;
    public DeviceConnection.DeviceModel networkStatus;
    public Handler handler;
    public Runnable statusTimeout;
    public String[] labels;
    public String[] channelNames;
    public String defaultName;
    public PresetLibrary fxPresets;
    public PresetLibrary dynPresets;
    public PresetLibrary matrixPresets;
    public PresetLibrary geqPresets;

    public interface OutputViewListener {
        void onDelayChanged(float delay);

        void onColorChanged(int color);

        void onNameChanged(String name);

        void onPhaseChanged(boolean inverted);

        void onSoloChanged(boolean soloed);

        void onEqBypassChanged(boolean bypassed);

        void onDelayEnabledChanged(boolean enabled);

        void onLimiterChanged(boolean enabled);
    }

    public interface SoloListener {
        void onSoloModeChanged(int soloMode);

        void onSoloChanged(boolean soloed);

        void onPflChanged(boolean enabled);

        void onAflChanged(boolean enabled);

        void onSoloSafeChanged(boolean enabled);

        void onDimChanged(boolean enabled);
    }

    public interface NetworkStatusListener {
        void onNetworkStatusChanged(DeviceConnection.DeviceModel status);
    }

    public interface LinkStateListener {
        void onLinkStateChanged(DeviceConnection.LinkState state);

        void onLinkEvent(DeviceConnection.ConnectionMode event);

        void onLinkMessage(String message);
    }

    public interface MeterLevelListener {
        void onMeterSourceChanged(int source);

        void onMeterLevel(int index, float level);

        void onPeakChanged(int index);

        void onClipChanged(int index);
    }

    public interface GeqListener {
        void onModeChanged(int mode);

        void onBandChanged(int band, float gain);

        void onEnabledChanged(boolean enabled);
    }

    public interface OutputDynamicsListener {
        void onAttackChanged(float attack);

        void onModeChanged(int mode);

        void onEnabledChanged(boolean enabled);

        void onMakeupGainChanged(float gain);

        void onRatioChanged(float ratio);

        void onReleaseChanged(float release);

        void onThresholdChanged(float threshold);
    }

    public interface ExpanderListener {
        void onThresholdChanged(float threshold);

        void onModeChanged(int mode);

        void onEnabledChanged(boolean enabled);

        void onRangeChanged(float range);

        void onKeySourceChanged(int source);

        void onKeyListenChanged(boolean listening);

        void onAttackChanged(float attack);

        void onHoldChanged(float hold);

        void onReleaseChanged(float release);

        void onRatioChanged(float ratio);
    }

    public interface OutputGateListener {
        void onThresholdChanged(float threshold);

        void onModeChanged(int mode);

        void onEnabledChanged(boolean enabled);

        void onRangeChanged(float range);

        void onAttackChanged(float attack);

        void onReleaseChanged(float release);
    }

    /**
     * onRecorderSongList calls onSongCountChanged once per listener, then onSongName for each
     * index.
     */
    public interface RecorderListener {
        void onPositionChanged(int position);

        void onCurrentSongChanged(String song);

        void onSongName(String name, int index);

        void onPlayingChanged(boolean playing);

        void onSongCountChanged(int count);

        void onDurationChanged(int duration);

        void onSelectedSongChanged(int index);
    }

    public interface MuteListener {
        void onMuteGroupChanged(int group);

        void onMuteChanged(int index, boolean muted);
    }

    /**
     * setStatus calls onBusyChanged with the busy flag and the status text.
     */
    public interface BusyListener {
        void onProgressChanged(int progress);

        void onBusyChanged(boolean busy, String text);

        void onTotalChanged(int total);
    }

    public interface ChannelStatusListener {
        void onSelectedChanged(int index);

        void onLabelChanged(String label);

        void onIndexedLabelChanged(String label, int index);

        void onActiveChanged(boolean active);

        void onBusyChanged(boolean busy, String text);

        void onModeChanged(int mode);

        void onTitleChanged(String title);

        void onIndexedTitleChanged(String title, int index);

        void onLayerChanged(int layer);

        void onDescriptionChanged(String description);

        void onPageChanged(int page);

        void onVersionChanged(String version);

        void onCountChanged(int count);

        void onOffsetChanged(int offset);

        void onLevelChanged(int level);

        void onColorChanged(int color);
    }

    public interface StatusViewListener {
        void onProgressChanged(int progress);

        void onStatusChanged(int code, String text);

        void onVisibleChanged(boolean visible);

        void onTitleChanged(String title);

        void onMaxChanged(int max);

        void onDismissed();

        void onStepChanged(int step);

        void onErrorChanged(int error);
    }

    public interface StepRangeListener {
        void onMinChanged(int min);

        void onMaxChanged(int max);

        void onStepChanged(int step);

        void onValueChanged(int value);
    }

    public interface SlotChangeListener {
        void onSlotAssigned(int group, int number, int slot);

        void onSlotChanged(int group, int number, int slot);
    }

    public interface PairedListener {
        void onPairedChanged(int index, boolean paired);
    }

    public interface BypassListener {
        void onBypassChanged(boolean bypassed);
    }

    public interface CellListener {
        void onLevelChanged(float level);

        void onOrderChanged(int order);

        void onNameChanged(int index, String name);

        void onMuteChanged(boolean muted);

        void onPanChanged(float pan);

        void onColorChanged(int color);

        void onSoloChanged(boolean soloed);

        void onPhaseChanged(boolean inverted);

        void onPairedChanged(boolean paired);
    }

    /**
     * Decodes a 100-byte output channel view. Output 0 updates the main bus (group 0, slot 0), any
     * other output n a mix in group 26 at slot n - 1. Fixed fields fill bytes 0–51; four 12-byte
     * send records follow, and those are stored only for mixes.
     */
    public void onOutputChanView(int option, byte[] data) {
        if (data.length < 100) {
            Log.d(TAG, String.format("Bad Output Chan View message data length:%1$d (expected %2$d)", data.length, 100));
            return;
        }
        int type = option == 0 ? 0 : option + 1 - 2;
        int controler = option == 0 ? 0 : 26;
        Clip channel = getOrCreateCell(controler, type, 0);
        Channel main = channel.track;
        float gain = ByteReader.readFloat(data, 0);
        float pan = ByteReader.readFloat(data, 4);
        float speed = ByteReader.readFloat(data, 8);
        // Bytes 12–13 are flags, 14–45 a 32-byte name, 46–50 more flags and 51 a signed colour
        // byte.
        boolean paired = data[12] != 0x00;
        boolean mute = data[13] != 0x00;
        String name = ByteReader.readString(data, 14, 32);
        boolean solo = data[46] != 0x00;
        boolean inverted = data[47] != 0x00;
        boolean delayEnabled = data[48] != 0x00;
        boolean eqBypassed = data[49] != 0x00;
        boolean limiterEnabled = data[50] != 0x00;
        byte color = data[51];
        // Pair flags are kept only for odd mix slots; slot 3 stores its flag in onStates[1].
        if (controler == 26 && type % 2 == 1) {
            setSideFlag(controler, type, paired, null);
        }
        ValueHelper.apply(gain, channel, null, pan, null);
        channel.setHidden(mute, null, null);
        channel.setSelected(inverted, null);
        // The byte at 46 feeds both the cell's frozen flag and the channel's muted flag, and the
        // byte at 47 both the cell's selected flag and the channel's flipped flag.
        channel.setFrozen(solo, null, null);
        main.setHidden(delayEnabled, null);
        main.setSolo(eqBypassed, null);
        main.setMuted(solo, null);
        main.setFlipped(inverted, null);
        main.setSpeed(speed, null);
        main.setLocked(limiterEnabled, null);
        setChannelName(controler, type, name, null, null);
        main.setVolume(color, null);
        // Four sends follow, 12 bytes each: two floats, three flags and one padding byte.
        int offset = 52;
        // Send i goes to the cell at channel 21 + i in group option + 4, so output 2 writes group
        // 6, channels 21–24. The offset advances for the main bus too, keeping the reads aligned
        // although nothing is stored.
        for (int i = 0; i < 4; ++i) {
            float sendGain = ByteReader.readFloat(data, offset);
            offset += 4;
            float sendPan = ByteReader.readFloat(data, offset);
            offset += 4;
            boolean sendMute = data[offset] != 0x00;
            boolean sendSolo = data[offset + 1] != 0x00;
            boolean sendInverted = data[offset + 2] != 0x00;
            offset += 4;
            if (controler == 26) {
                Clip chan = getOrCreateCell(option + 6 - 2, i + 21, 0);
                ValueHelper.apply(sendGain, chan, null, sendPan, null);
                chan.setHidden(sendMute, null, null);
                chan.setSelected(sendInverted, null);
                chan.setFrozen(sendSolo, null, null);
            }
        }
    }

    /**
     * Decodes a 36-byte output dynamics view for the output chosen as in onOutputChanView. All
     * seven applied values reach eqGains listeners: enabled through setLockedState, attack through
     * setSpread, release through setDecay, threshold through setOffset, ratio through setRatio,
     * makeup gain through setScale and the mode int through setEqPosition.
     */
    public void onDynView(int option, byte[] data) {
        if (data.length < 36) {
            Log.d(TAG, String.format("Bad Output Dyn View message data length:%1$d (expected %2$d)", data.length, 36));
            return;
        }
        boolean enabled = data[0] != 0x00;
        int dynMode = ByteReader.readInt(data, 4);
        float threshold = ByteReader.readFloat(data, 8);
        float ratio = ByteReader.readFloat(data, 12);
        float attack = ByteReader.readFloat(data, 16);
        float release = ByteReader.readFloat(data, 20);
        float makeupGain = ByteReader.readFloat(data, 24);
        ByteReader.readFloat(data, 28);
        byte side = data[32];
        byte knee = data[33];
        Channel flag = getSlot(option != 0 ? 26 : 0, option == 0 ? 0 : option + 1 - 2);
        flag.setLockedState(enabled, null);
        flag.setSpread(attack, null);
        flag.setDecay(release, null);
        flag.setOffset(threshold, null);
        flag.setRatio(ratio, null);
        flag.setScale(makeupGain, null);
        flag.setEqPosition(dynMode, null);
    }

    /**
     * Decodes an output graphic EQ: enabled byte at 0, an int at 4 and 30 band floats from 8, 128
     * bytes in all. The flag goes to setReversed, the int to setZOrder and band b to positions[b],
     * all reported to meters listeners.
     */
    public void onGeqView(int option, byte[] data) {
        if (data.length < 4 + 4 + 30 * 4) {
            Log.d(TAG, String.format("Bad Output Geq View message data length:%1$d (expected %2$d)", data.length, 4 + 4 + 30 * 4));
            return;
        }
        boolean width = data[0] != 0x00;
        int sideFlag = ByteReader.readInt(data, 4);
        int j = 8;
        int eq = option == 0 ? 0 : 26;
        int index = option == 0 ? 0 : option + 1 - 2;
        Channel eqView = getSlot(eq, index);
        eqView.setReversed(width, null);
        eqView.setZOrder(sideFlag, null);
        for (int band = 0; band < 30; ++band) {
            float a1 = ByteReader.readFloat(data, j);
            j += 4;
            eqView.setPosition(band, a1, null);
        }
    }

    /**
     * Stores a channel's mute-group number in ProgramId.slotIndex. Out-of-range indices, null
     * entries and unchanged values return early; otherwise every slot listener except tl gets the
     * group, number and new value, and the channel's first cell takes it as its order.
     */
    public void setChannelValue(int index, int slot, TripleIntListener tl) {
        if (index < 0 || index >= this.channelModes.length) return;
        DeviceConnection.ProgramId channel = this.channelModes[index];
        if (channel == null || channel.slotIndex == slot) return;
        channel.slotIndex = slot;
        if (slotListeners != null) {
            for (TripleIntListener cl : slotListeners) {
                if (cl == tl) continue;
                cl.onSlotChanged(channel.group, channel.number, slot);
            }
        }
        getOrCreateCell(channel.group, channel.number, 0).setOrder(channel.slotIndex, null);
    }

    /**
     * Player mode: returns early when unchanged and skips cl when notifying controlListeners.
     */
    public void setMode(int mode, ChannelEventListener cl) {
        if (this.mode == mode) return;
        this.mode = mode;
        if (this.controlListeners != null) {
            for (ChannelEventListener l : this.controlListeners) {
                if (l == cl) continue;
                l.onModeChanged(mode);
            }
        }
    }

    /**
     * Decodes 100 fixed 32-byte names and writes them to the library option selects. Options 1, 2,
     * 3, 5, 6 and 7 store name i at 100 + i, so option 2, record 5 sets eqPresets entry 105;
     * options 4 and 8 store at i; option 0 writes presetEntries 1–100; other options change
     * nothing.
     */
    public void onPresetNames(int option, byte[] data) {
        if (data.length < 100 * 32) {
            Log.d(TAG, String.format("Bad Preset Name Info message data length:%1$d (expected %2$d)", data.length, 100 * 32));
            return;
        }
        int index = 0;
        String[] presetNames = new String[100];
        int offset = 0;
        for (int i = 0; i < 100; ++i) {
            presetNames[i] = ByteReader.readString(data, offset, 32);
            offset += 32;
        }
        if (option == 0) {
            while (index < 100) {
                String name = presetNames[index];
                setPresetName(index + 1, name);
                ++index;
            }
        } else if (option == 1) {
            while (index < 100) {
                String name = presetNames[index];
                channelPresets.setName(index + 100, name);
                ++index;
            }
        } else if (option == 2) {
            while (index < 100) {
                String name = presetNames[index];
                eqPresets.setName(index + 100, name);
                ++index;
            }
        } else if (option == 6) {
            while (index < 100) {
                String name = presetNames[index];
                outputPresets.setName(index + 100, name);
                ++index;
            }
        } else if (option == 4) {
            while (index < 100) {
                String name = presetNames[index];
                fxPresets.setName(index, name);
                ++index;
            }
        } else if (option == 8) {
            while (index < 100) {
                String name = presetNames[index];
                scenePresets.setName(index, name);
                ++index;
            }
        } else if (option == 3) {
            while (index < 100) {
                String name = presetNames[index];
                dynPresets.setName(index + 100, name);
                ++index;
            }
        } else if (option == 7) {
            while (index < 100) {
                String name = presetNames[index];
                matrixPresets.setName(index + 100, name);
                ++index;
            }
        } else if (option == 5) {
            while (index < 100) {
                String name = presetNames[index];
                geqPresets.setName(index + 100, name);
                ++index;
            }
        }
    }

    /**
     * index is one-based: 1 writes presetEntries[0], while 0 or anything above 100 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setPresetName(int index, String name) {
        presetEntries[index - 1].name = name;
    }

    /**
     * Records the choice in dimEnabled and sends "1" or "0". When enabling, connection.ready is
     * set before the send; when disabling, it is cleared only after the send.
     */
    public void setConnectionActive(final DeviceConnection connection, boolean bypass) {
        dimEnabled = bypass;
        if (bypass) {
            connection.ready = true;
            connection.sendString(22, 0, "gb", 668, "1");
        } else {
            connection.sendString(22, 0, "gb", 668, "0");
            connection.ready = false;
        }
    }

    /**
     * Decodes a 20-byte recorder runtime block: status byte 0 (1 means armed), an int at 12 for
     * the recorder level and an int at 16 for setBus. Listeners see setBus, then setRecorderLevel,
     * then setArm.
     */
    public void onRecorderRuntimeInfo(byte[] data) {
        if (data.length < 20) {
            Log.d(TAG, String.format("Bad Recorder Runtime Info message data length:%1$d (expected %2$d)", data.length, 20));
            return;
        }
        byte status = data[0];
        ByteReader.readInt(data, 4);
        byte r1 = data[8];
        int r2 = ByteReader.readInt(data, 12);
        setBus(ByteReader.readInt(data, 16), null);
        setRecorderLevel(r2, null);
        setArm(status == 1, null);
    }

    /**
     * Decodes a recorder song list: a count int at 0, then count names of 32 bytes each; names are
     * copied into names and announced to recorderListeners.
     */
    public void onRecorderSongList(byte[] data) {
        if (data.length < 4) {
            Log.d(TAG, String.format("Bad Recorder Song List Info message data length:%1$d (expected %2$d)", data.length, 4));
            return;
        }
        int count = ByteReader.readInt(data, 0);
        // The count must fit the data: 100 bytes allow at most (100 - 4) / 32 = 3 names, and a
        // negative or larger count logs and changes nothing.
        if (count < 0 || count > (data.length - 4) / 32) {
            Log.d(TAG, String.format("Bad Recorder Song List Info message data length:%1$d (expected %2$d)", data.length, 4 + 32L * count));
            return;
        }
        String[] newNames = new String[count];
        int position = 4;
        int x;
        for (x = 0; x < count; ++x) {
            int end = position + 32;
            if (data.length < end) {
                Log.d(TAG, String.format("Bad Recorder Song List Info message data length:%1$d (expected %2$d)", data.length, end));
                return;
            }
            newNames[x] = ByteReader.readString(data, position, 32);
            position = end;
        }
        // Trimming and then padding resizes names to exactly count before copying, so older
        // entries past count are dropped.
        trimPathNames(newNames.length);
        padSongNames(newNames.length);
        for (x = 0; x < this.names.size(); ++x) {
            this.names.set(x, newNames[x]);
        }
        // Each listener gets the count first, then every name with its index.
        if (this.recorderListeners != null) {
            for (RecorderListener l : this.recorderListeners) {
                l.onSongCountChanged(this.names.size());
                for (int x2 = 0; x2 < this.names.size(); ++x2) {
                    l.onSongName(this.names.get(x2), x2);
                }
            }
        }
    }

    /**
     * Shorthand for the channel at index in group; both levels are created on first access.
     */
    public Channel getSlot(int group, int index) {
        return getChannelStrip(group).channelAt(index);
    }

    /**
     * Pads with nulls up to size; never shrinks, which trimPathNames does.
     */
    public final void padSongNames(int size) {
        while (names.size() < size) {
            names.add(null);
        }
    }

    /**
     * Pads the channel with nulls up to position and creates the clip on first use. The Clip
     * constructor can call back here to create its mirror in the next channel, so creating one
     * cell of a pair also creates the partner's cell.
     */
    public Clip getOrCreateCell(int group, int index, int position) {
        Channel channel = getChannelStrip(group).channelAt(index);
        while (channel.size() <= position) {
            channel.add(null);
        }
        Clip clip = channel.get(position);
        if (clip == null) {
            clip = new Clip(channel, position);
            channel.set(position, clip);
        }
        return clip;
    }

    /**
     * Groups 1–13 share the input name table, group 26 uses the mix labels and group 0 the main
     * name; other groups, or indices out of range, give null. Group 6, index 3 gives "CH.03" until
     * setInputName changes it.
     */
    public String getDefaultName(int group, int index) {
        if (1 <= group && group <= 13 && index >= 0 && index < channelNames.length) {
            return channelNames[index];
        }
        if (group == 26 && index >= 0 && index < labels.length) {
            return labels[index];
        }
        if (group == 0) {
            return defaultName;
        }
        return null;
    }

    /**
     * Shows a status code and text by priority: a lower non-zero code cannot replace a higher one.
     * A code at or above the current one restarts the five-second clear timer even when code and
     * text repeat and no listener is told. Example: with code 3 showing, an incoming code 1 is
     * dropped, and the timer started by code 3 still clears the status later.
     */
    public void setStatus(int code, final String text, final ViewListener viewListener) {
        if (code == 0) {
            handler.removeCallbacks(this.statusTimeout);
        } else if (code >= this.statusCode) {
            // A pending status is cleared again unless refreshed within five seconds.
            handler.removeCallbacks(this.statusTimeout);
            handler.postDelayed(this.statusTimeout, 5000L);
        }
        // The same code with the same text, where two nulls also count as the same, is a repeat
        // and ends here.
        if (this.statusCode == code) {
            if (statusText == null && text == null) {
                return;
            } else if (statusText != null && statusText.equals(text)) {
                return;
            }
        } else if (code > 0 && code < this.statusCode) {
            return;
        }
        this.statusCode = code;
        this.statusText = text;
        if (this.viewListeners != null) {
            for (ViewListener l : this.viewListeners) {
                if (l == viewListener) continue;
                l.onKeyNamed(code, this.statusText);
            }
        }
        // Only code 2 counts as busy; control and busy listeners hear about it only when the busy
        // flag or the text actually changes.
        boolean isSyncing = code == 2;
        if (this.busy == isSyncing) {
            if (this.connectionText == null && this.statusText == null) {
                return;
            } else if (this.connectionText != null && this.connectionText.equals(this.statusText)) {
                return;
            }
        }
        this.busy = isSyncing;
        this.connectionText = this.statusText;
        if (this.controlListeners != null) {
            for (ChannelEventListener sl : this.controlListeners) {
                sl.onEnabledNamedChanged(this.busy, this.connectionText);
            }
        }
        if (this.busyListeners != null) {
            for (BusyListener ml2 : this.busyListeners) {
                ml2.onBusyChanged(this.busy, this.connectionText);
            }
        }
    }

    /**
     * Returned by getScaleValue for mix cells and used as the starting rotation of those cells.
     */
    public static float defaultFader;

    public ArrayList<TickListener> meterWatchers = new ArrayList<>();
    public ArrayList<MeterListener> arrayListeners = new ArrayList<>();
    /**
     * Same list as busToggleListeners; setGateFlag notifies it.
     */
    public ArrayList<BusToggleListener> routeListeners;
    /**
     * Same list as sideFlagListeners; setSideFlag notifies it.
     */
    public ArrayList<FlagListener2> cellListeners;
    /**
     * Same list as valueListeners; setSlotValue notifies it.
     */
    public ArrayList<TripleIntListener> cues;
    public ArrayList<PairListener> levelListeners;
    public int count;
    public int selectedEffect;
    public boolean connected;
    public boolean playerEnabled;
    public int inputLevel;
    /**
     * Error listeners told by setMessageId and setSelection.
     */
    public ArrayList<ErrorListener> assignListeners;
    public int messageId;
    public int counter;
    public int recorderLevel;
    /**
     * Told by notifyChannelText and setMIDI.
     */
    public ArrayList<TextListener> deviceListeners;
    public DeviceConnection.DeviceModel deviceModel;
    /**
     * 29 panels from buildChannels; notifyChannelText addresses them by one-based number.
     */
    public ChannelPanel[] channelPanels;
    public Handler pollHandler;
    public Runnable pollRunner;

    public static class OptionPair {
        public Option[] first;
        public Option[] second;

        public OptionPair(Option[] first, Option[] second) {
            this.first = first;
            this.second = second;
        }
    }

    public static class Option {
        public String name;
        public int value;

        public Option(String name, boolean enabled, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public interface TextListener {
        public void onIndexChanged(int index);
        public void onNameChanged(int index, String data);
    }

    public interface GateRangeListener {
        public void onPivotChanged(float pivot);
        public void onWidthChanged(int width);
        public void onActiveChanged(boolean active);
        public void onMaxValueChanged(float maxVal);
        public void onMinValueChanged(float minVal);
        public void onMixChanged(float mix);
    }

    public interface PreAmpEqListener {
        public void onEqFloat(float eqFloat);
        public void onEqIndex(int eqIndex);
        public void onEqPair(int eqPairA, int eqPairB);
        public void onEqEnabled(boolean eqEnabled);
        public void onEqLevel(float eqLevel);
        public void onEqLow(float eqLow);
        public void onEqFlagA(boolean eqFlagA);
        public void onEqHigh(float eqHigh);
        public void onEqFlagB(boolean eqFlagB);
    }

    /**
     * assignListeners receive onMessageId from setMessageId and onMessageCode from setSelection.
     */
    public interface ErrorListener {
        public void onMessageId(int messageId);
        public void onMessageText(boolean controlError, String message);
        public void onMessageCode(int messageCode);
    }

    public interface PlayerEventListener {
        public void onKindChanged(int index);
        public void onNameChanged(String name);
        public void onNamedIndexChanged(String label, int index);
        public void onEnabledChanged(boolean enabled);
        public void onEnabledNamedChanged(boolean enabled, String caption);
        public void onHeightChanged(int index);
        public void onPlayerSubtitleChanged(String text);
        public void onPlayerSubtitleAt(String text, int index);
        public void onModeChanged(int index);
        public void onCaptionChanged(String text);
        public void onAmountChanged(int amount);
        public void onPlayerFolderChanged(String text);
        public void onPlayerStatusChanged(int index);
        public void onPlayerTrackChanged(int index);
        public void onDepthChanged(int amount);
        public void onGateModeChanged(int mode);
    }

    /**
     * viewListeners receive onScrolled, onReset and onIndexSelected from notifyKeyPress,
     * onKeyPressed from setProgramIndex, onKeyNamed from setStatus, onTextEntered from
     * parsePlayerMessage and onStepped from setMIDI.
     */
    public interface ViewListener {
        public void onScrolled(int amount);
        public void onKeyNamed(int index, String name);
        public void onConfirmed(boolean confirmed);
        public void onTextEntered(String data);
        public void onKeyPressed(int code);
        public void onReset();
        public void onStepped(int amount);
        public void onIndexSelected(int index);
    }

    /**
     * Told by setGateFlag with the one-based channel number and the new link flag.
     */
    public interface BusToggleListener {
        public void onGateFlagChanged(int channelIndex, boolean value);
    }

    public interface SwitchedListener {
        public void onSwitched(boolean value);
    }

    public interface FilterBandListener {
        public void onFilterLow(float filterLow);
        public void onFilterIndex(int index);
        public void onFilterName(int index, String name);
        public void onFilterEnabled(boolean filterEnabled);
        public void onFilterHigh(float filterHigh);
        public void onFilterType(int type);
        public void onFilterFlagA(boolean filterFlagA);
        public void onFilterFlagB(boolean filterFlagB);
        public void onFilterFlagC(boolean filterFlagC);
    }

    /**
     * Watchers of one meter cell: onRefresh arrives every 100 ms from meterTask; onAmountRefresh
     * carries the cell's opacity when it changes or when the watcher registers, and random values
     * from simulationTask.
     */
    public interface TickListener {
        void onRefresh();
        void onAmountRefresh(float currentAmount);
    }

    /**
     * Decodes an 880-byte player block and publishes changed fields to controlListeners. Offsets
     * used: int 0 for the selected effect, status byte 4, song at 69 and artist at 325 (256-byte
     * strings), mode int 588, folder label 592, title and subtitle counts at 848 and 852, gate
     * 856, input 860, fade 864 and the enabled byte 868.
     */
    public void parsePlayerMessage(byte[] data) {
        int length = data.length;
        boolean enabled = true;
        if (length < 880) {
            Log.d("onBlobMessage", String.format("Bad Player message data length:%1$d (expected %2$d)", data.length, 880));
            return;
        }
        int limit = ByteReader.readInt(data, 0);
        byte status = data[4];
        // fields without a local are read but not used by this handler
        ByteReader.readString(data, 5, 32);
        ByteReader.readString(data, 37, 32);
        String song = ByteReader.readString(data, 69, 256);
        String artist = ByteReader.readString(data, 325, 256);
        ByteReader.readInt(data, 584);
        int mode = ByteReader.readInt(data, 588);
        String label = ByteReader.readString(data, 592, 256);
        int titleCount = ByteReader.readInt(data, 848);
        int subtitleCount = ByteReader.readInt(data, 852);
        int gate = ByteReader.readInt(data, 856);
        int input = ByteReader.readInt(data, 860);
        int fade = ByteReader.readInt(data, 864);
        // Any non-zero byte at 868 means enabled.
        if (data[868] == 0) {
            enabled = false;
        }
        byte ok = data[869];
        ByteReader.readFloat(data, 872);
        byte confirmed = data[876];
        // Enabled and status are compared against stored copies and announced only on change; null
        // entries in the listener list are skipped.
        if (playerEnabled != enabled) {
            playerEnabled = enabled;
            if (controlListeners != null) {
                for (ChannelEventListener l : controlListeners) {
                    if (l != null) {
                        l.onEnabledChanged(playerEnabled);
                    }
                }
            }
        }
        if (levelIndex != status) {
            levelIndex = status;
            if (controlListeners != null) {
                for (ChannelEventListener l : controlListeners) {
                    if (l != null) {
                        l.onPlayerStatusChanged(levelIndex);
                    }
                }
            }
        }
        // The lists are resized to the announced counts, and the counts are announced on every
        // message, changed or not.
        trimLabels(titleCount);
        ensureTitleCount(titleCount);
        if (controlListeners != null) {
            for (ChannelEventListener l : controlListeners) {
                if (l != null) {
                    l.onAmountChanged(titleCount);
                }
            }
        }
        trimLabelsAlt(subtitleCount);
        ensureArtistCount(subtitleCount);
        if (controlListeners != null) {
            for (ChannelEventListener l : controlListeners) {
                if (l != null) {
                    l.onModeChanged(subtitleCount);
                }
            }
        }
        // The folder label is sent on every message, since setPlayerTitle has no change check.
        setPlayerTitle(label, null);
        // Null-safe change test: a null stored name always counts as changed.
        if (deviceName == null || !deviceName.equals(song)) {
            deviceName = song;
            if (controlListeners != null) {
                for (ChannelEventListener l : controlListeners) {
                    if (l != null) {
                        l.onNameChanged(song);
                    }
                }
            }
        }
        if (modelName == null || !modelName.equals(artist)) {
            modelName = artist;
            if (controlListeners != null) {
                for (ChannelEventListener l : controlListeners) {
                    if (l != null) {
                        l.onCaptionChanged(artist);
                    }
                }
            }
        }
        // Each of these setters skips listeners when its value is unchanged; fade is widened to
        // float here and truncated back to int in setLevel.
        setMode(mode, null);
        setGateMode(gate, null);
        setLevel((float) fade, null);
        setSelectedEffect(limit, null);
        setInputLevel(input, null);
        // The artist string is also kept in hostName, and a change reaches view listeners as
        // onTextEntered as well as controlListeners as a subtitle.
        if (hostName == null || !hostName.equals(artist)) {
            hostName = artist;
            if (controlListeners != null) {
                for (ChannelEventListener l : controlListeners) {
                    if (l != null) {
                        l.onPlayerSubtitleChanged(artist);
                    }
                }
            }
            if (viewListeners != null) {
                for (ViewListener l : viewListeners) {
                    l.onTextEntered(artist);
                }
            }
        }
    }

    /**
     * Decodes a 24-byte input preamp view for input channelIndex + 1 in group 1. Float 0 goes to
     * setGain, float 16 to setPan, byte 12 to setEnabled, byte 4 to setBypass, byte 5 to
     * setActive, byte 20 to setMode and bytes 21–23 to routing entries 0–2; all of them reach
     * primaryListeners.
     */
    public void parsePreAmpMessage(int channelIndex, byte[] data) {
        if (data.length < 24) {
            Log.d("onBlobMessage", String.format("Bad Input Pre Amp View message data length:%1$d (expected %2$d)", data.length, 24));
            return;
        }
        float level = ByteReader.readFloat(data, 0);
        boolean mono = (data[4] != 0);
        boolean phase = (data[5] != 0);
        ByteReader.readFloat(data, 8);
        boolean polarity = (data[12] != 0);
        float pan = ByteReader.readFloat(data, 16);
        byte modeValue = data[20];
        byte firstValue = data[21];
        byte secondValue = data[22];
        byte thirdValue = data[23];
        Channel item = getSlot(1, channelIndex + 1);
        item.setGain(Float.valueOf(level), null);
        item.setPan(Float.valueOf(pan), null);
        item.setEnabled(polarity, null, null);
        item.setBypass(mono, null);
        item.setActive(phase, null);
        item.setMode(modeValue, null);
        item.setValueAt(0, firstValue, null);
        item.setValueAt(1, secondValue, null);
        item.setValueAt(2, thirdValue, null);
    }

    public void bindMeter(TickListener watcher, int group, int number, int index) {
        registerWatcher(watcher, group, number, index);
    }

    /**
     * Adds the watcher to the global tick list and to the cell, creating the cell if needed, then
     * sends it the cell's current opacity at once so it starts with a value.
     */
    public void registerWatcher(TickListener watcher, int group, int number, int index) {
        tickListeners.add(watcher);
        Clip cell = getOrCreateCell(group, number, index);
        cell.listeners.add(watcher);
        watcher.onAmountRefresh(cell.opacity);
    }

    /**
     * Decodes the player song list: two counts at 0 and 4, that many 32-byte titles, that many
     * 32-byte subtitles and a 32-byte folder name. Counts 2 and 1 need 8 + 64 + 32 + 32 = 136
     * bytes. Each read checks the remaining length first, so a short message logs and stops before
     * any state changes; a negative count throws NegativeArraySizeException.
     */
    public void parseSongList(byte[] data) {
        if (data.length < 8) {
            Log.d("onBlobMessage", String.format("Bad Player Song List Info message data length:%1$d (expected %2$d)", data.length, 8));
            return;
        }
        int titleCount = ByteReader.readInt(data, 0);
        int subtitleCount = ByteReader.readInt(data, 4);
        int offset = 8;
        String[] titles = new String[titleCount];
        for (int i = 0; i < titles.length; i++) {
            if (data.length < offset + 32) {
                Log.d("onBlobMessage", String.format("Bad Player Song List Info message data length:%1$d (expected %2$d)", data.length, offset + 32));
                return;
            }
            titles[i] = ByteReader.readString(data, offset, 32);
            offset += 32;
        }
        String[] subtitles = new String[subtitleCount];
        for (int i = 0; i < subtitles.length; i++) {
            if (data.length < offset + 32) {
                Log.d("onBlobMessage", String.format("Bad Player Song List Info message data length:%1$d (expected %2$d)", data.length, offset + 32));
                return;
            }
            subtitles[i] = ByteReader.readString(data, offset, 32);
            offset += 32;
        }
        if (data.length < offset + 32) {
            Log.d("onBlobMessage", String.format("Bad Player Song List Info message data length:%1$d (expected %2$d)", data.length, offset + 32));
            return;
        }
        String folder = ByteReader.readString(data, offset, 32);
        trimLabels(titles.length);
        ensureTitleCount(titles.length);
        // The lists are resized to the new counts before copying, so each index i has a matching
        // entry.
        for (int i = 0; i < labelsNormal.size(); i++) {
            labelsNormal.set(i, titles[i]);
        }
        if (controlListeners != null) {
            for (ChannelEventListener dial : controlListeners) {
                dial.onAmountChanged(labelsNormal.size());
                for (int i = 0; i < labelsNormal.size(); i++) {
                    dial.onNamedIndexChanged(labelsNormal.get(i), i);
                }
            }
        }
        trimLabelsAlt(subtitles.length);
        ensureArtistCount(subtitles.length);
        for (int i = 0; i < playerSubtitles.size(); i++) {
            playerSubtitles.set(i, subtitles[i]);
        }
        if (controlListeners != null) {
            for (ChannelEventListener dial : controlListeners) {
                dial.onModeChanged(playerSubtitles.size());
                for (int i = 0; i < playerSubtitles.size(); i++) {
                    dial.onPlayerSubtitleAt(playerSubtitles.get(i), i);
                }
            }
        }
        setPlayerTitle(folder, null);
    }

    /**
     * Decodes a 1132-byte recorder block: mode byte 1, preset name at 548, rank int 1112, level
     * int 1120, route int 1124, and state byte 0, where 1 means armed. Mode and rank are announced
     * on every message, the name only when it changes.
     */
    public void parseRecorderMessage(byte[] data) {
        if (data.length < 1132) {
            Log.d("onBlobMessage", String.format("Bad Recorder message data length:%1$d (expected %2$d)", data.length, 1132));
            return;
        }
        byte state = data[0];
        byte mode = data[1];
        byte armed = data[2];
        // fields without a local are read but not used by this handler
        ByteReader.readString(data, 3, 32);
        byte inverted = data[35];
        ByteReader.readString(data, 36, 256);
        ByteReader.readString(data, 292, 256);
        String preset = ByteReader.readString(data, 548, 256);
        ByteReader.readString(data, 804, 256);
        ByteReader.readString(data, 1060, 32);
        ByteReader.readInt(data, 1092);
        byte trigger = data[1096];
        byte avoidClip = data[1097];
        ByteReader.readInt(data, 1100);
        ByteReader.readInt(data, 1104);
        ByteReader.readInt(data, 1108);
        int rank = ByteReader.readInt(data, 1112);
        byte option = data[1116];
        int level = ByteReader.readInt(data, 1120);
        int route = ByteReader.readInt(data, 1124);
        byte suffix = data[1128];
        this.counter = mode;
        if (channelListeners != null) {
            for (ChannelListener l : channelListeners) {
                if (l != null) {
                    l.onRecorderModeChanged(counter);
                }
            }
        }
        // Resizes the song name list to rank entries before listeners hear the rank.
        trimPathNames(rank);
        padSongNames(rank);
        if (channelListeners != null) {
            for (ChannelListener l : channelListeners) {
                if (l != null) {
                    l.onRankChanged(rank);
                }
            }
        }
        if (presetName == null || !presetName.equals(preset)) {
            presetName = preset;
            if (channelListeners != null) {
                for (ChannelListener l : channelListeners) {
                    if (l != null) {
                        l.onRecorderNameChanged(preset);
                    }
                }
            }
        }
        // Same order as onRecorderRuntimeInfo: setBus, then setRecorderLevel, then setArm.
        setBus(route, null);
        setRecorderLevel(level, null);
        setArm(state == 1, null);
    }

    /**
     * Stores the link flag for the pair containing number (channels 3 and 4 share index 1) and
     * tells route listeners except exclude. It then switches mirroring for the cell and channel at
     * number: Clip.setEnabled copies the cell to its mirror, and the one-argument
     * Channel.setActive copies every channel setting to parent.
     */
    public void setGateFlag(int group, int number, boolean value, BusToggleListener exclude) {
        int index = (number - 1) / 2;
        while (flags.size() <= index) {
            flags.add(false);
        }
        flags.set(index, value);
        if (routeListeners != null) {
            for (BusToggleListener l : routeListeners) {
                if (l != exclude) {
                    l.onGateFlagChanged(number, value);
                }
            }
        }
        Clip box = getOrCreateCell(group, number, 0);
        box.setEnabled(value);
        box.track.setActive(value);
    }

    /**
     * Decodes 52 bytes: a 32-byte name, four 32-bit membership masks and a byte. Mute group
     * parameterIndex + 1 is compared bit by bit with each ProgramId.slotIndex; bit 5 of the first
     * mask is channel position 5. A set bit moves that channel into this group, a clear bit moves
     * it to 0 only if it was in this group, and other groups' members stay as they are.
     */
    public void parseMuteGroups(int parameterIndex, byte[] data) {
        if (data.length < 52) {
            Log.d("onBlobMessage", String.format("Bad Mute Group Info message data length:%1$d (expected %2$d)", data.length, 52));
            return;
        }
        ByteReader.readString(data, 0, 32);
        final int[] bitmaps = new int[4];
        int offset = 32;
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = ByteReader.readInt(data, offset);
            offset += 4;
        }
        byte filter = data[offset];
        int groupNumber = parameterIndex + 1;
        // each set bit marks a channel that belongs to this mute group
        for (int groupIndex = 0; groupIndex < bitmaps.length; groupIndex++) {
            for (int i = 0; i < 32; i++) {
                int channelIndex = groupIndex * 32 + i;
                // 1 << 31 is negative as an int but still isolates bit 31 under &.
                boolean value = ((bitmaps[groupIndex] & (1 << i)) != 0);
                if (0 <= channelIndex && channelIndex < channelModes.length) {
                    DeviceConnection.ProgramId info = channelModes[channelIndex];
                    if (info != null && (info.slotIndex == groupNumber) != value) {
                        setChannelValue(channelIndex, value ? groupNumber : 0, null);
                    }
                }
            }
        }
    }

    /**
     * Output counterpart of setGateFlag: stores the pair flag in onStates, notifies cellListeners
     * except exclude, and switches mirroring for the cell and channel at number.
     */
    public void setSideFlag(int group, int number, boolean value, FlagListener2 exclude) {
        int index = (number - 1) / 2;
        while (onStates.size() <= index) {
            onStates.add(false);
        }
        onStates.set(index, value);
        if (cellListeners != null) {
            for (FlagListener2 l : cellListeners) {
                if (l != exclude) {
                    l.onFlagChanged(number, value);
                }
            }
        }
        Clip box = getOrCreateCell(group, number, 0);
        box.setEnabled(value);
        box.track.setActive(value);
    }

    /**
     * Pads with nulls up to n; never shrinks, which trimLabels does.
     */
    public final void ensureTitleCount(int n) {
        while (labelsNormal.size() < n) {
            labelsNormal.add(null);
        }
    }

    /**
     * Player track index, told to controlListeners as onPlayerTrackChanged when it changes.
     */
    public void setInputLevel(int i, ChannelEventListener exclude) {
        if (inputLevel == i) {
            return;
        }
        inputLevel = i;
        if (controlListeners != null) {
            for (ChannelEventListener l : controlListeners) {
                if (l != exclude) {
                    l.onPlayerTrackChanged(inputLevel);
                }
            }
        }
    }

    /**
     * Stores the message id and tells assignListeners except exclude when it changes.
     */
    public void setMessageId(int i, ErrorListener exclude) {
        if (messageId == i) {
            return;
        }
        messageId = i;
        if (assignListeners != null) {
            for (ErrorListener l : assignListeners) {
                if (l != exclude) {
                    l.onMessageId(messageId);
                }
            }
        }
    }

    /**
     * DCA counterpart of setChannelValue: stores ProgramId.bankIndex, tells cues except exclude
     * through onSlotUpdated, and sets the channel's first cell layer.
     */
    public void setSlotValue(int index, int programIndex, TripleIntListener exclude) {
        if (!(0 <= index && index < channelModes.length)) {
            return;
        }
        DeviceConnection.ProgramId info = channelModes[index];
        if (info == null) {
            return;
        }
        if (info.bankIndex == programIndex) {
            return;
        }
        info.bankIndex = programIndex;
        if (cues != null) {
            for (TripleIntListener l : cues) {
                if (l != exclude) {
                    l.onSlotUpdated(info.group, info.number, programIndex);
                }
            }
        }
        Clip box = getOrCreateCell(info.group, info.number, 0);
        box.setLayer(info.bankIndex, null);
    }

    /**
     * Tells channelListeners except exclude through onCountChanged when the level changes.
     */
    public void setRecorderLevel(int i, ChannelListener exclude) {
        if (recorderLevel == i) {
            return;
        }
        recorderLevel = i;
        if (channelListeners != null) {
            for (ChannelListener l : channelListeners) {
                if (l != exclude) {
                    l.onCountChanged(recorderLevel);
                }
            }
        }
    }

    /**
     * Mix cells with an index inside the channel name table get defaultFader; every other cell
     * gets 0.
     */
    public float getScaleValue(int param, int sourceChannelNumber) {
        if (param == 26 && sourceChannelNumber >= 0 && sourceChannelNumber < channelNames.length) {
            return defaultFader;
        } else {
            return 0;
        }
    }

    /**
     * Codes 0–3 are passed to setStatus with name as the status text; other values are ignored.
     */
    public void setChannelName(int i, String name, ViewListener exclude) {
        if (0 <= i && i <= 3) {
            setStatus(i, name, exclude);
        }
    }

    /**
     * Renames panel channelIndex when it is 1–29, and tells every device listener in any case.
     */
    public void notifyChannelText(int channelIndex, String data) {
        if (1 <= channelIndex && channelIndex <= channelPanels.length) {
            channelPanels[channelIndex - 1].setName(data);
        }
        if (deviceListeners != null) {
            for (TextListener l : deviceListeners) {
                l.onNameChanged(channelIndex, data);
            }
        }
    }

    /**
     * Decodes a 24-byte input gate view for input channelIndex + 1: byte 0 to setArmed, int 4 to
     * setWidth, and floats 8, 12, 16 and 20 to setMix, setMaxValue, setPivot and setMinValue; all
     * reach eqBands listeners.
     */
    public void parseInputGateMessage(int channelIndex, byte[] data) {
        if (data.length < 24) {
            Log.d("onBlobMessage", String.format("Bad Input Gate View message data length:%1$d (expected %2$d)", data.length, 24));
            return;
        }
        boolean gate = (data[0] != 0);
        int width = ByteReader.readInt(data, 4);
        float mix = ByteReader.readFloat(data, 8);
        float gain = ByteReader.readFloat(data, 12);
        float level = ByteReader.readFloat(data, 16);
        float phase = ByteReader.readFloat(data, 20);
        Channel item = getSlot(1, channelIndex + 1);
        item.setArmed(gate, null, null);
        item.setPivot(Float.valueOf(level), null);
        item.setMinValue(Float.valueOf(phase), null);
        item.setMix(Float.valueOf(mix), null);
        item.setMaxValue(Float.valueOf(gain), null);
        item.setWidth(width, null);
    }

    /**
     * Pads with nulls up to n; never shrinks, which trimLabelsAlt does.
     */
    public final void ensureArtistCount(int n) {
        while (playerSubtitles.size() < n) {
            playerSubtitles.add(null);
        }
    }

    /**
     * Notifies on every call, with no change check.
     */
    public void setPlayerTitle(String title, ChannelEventListener exclude) {
        if (controlListeners != null) {
            for (ChannelEventListener l : controlListeners) {
                if (l != exclude) {
                    l.onPlayerFolderChanged(title);
                }
            }
        }
    }

    public void stopPolling() {
        pollHandler.removeCallbacks(pollRunner);
    }

    public void setGateMode(int i, ChannelEventListener exclude) {
        if (gateMode == i) {
            return;
        }
        gateMode = i;
        if (controlListeners != null) {
            for (ChannelEventListener l : controlListeners) {
                if (l != exclude) {
                    l.onGateModeChanged(gateMode);
                }
            }
        }
    }

    public void setSelectedEffect(int i, ChannelEventListener exclude) {
        if (selectedEffect == i) {
            return;
        }
        selectedEffect = i;
        if (controlListeners != null) {
            for (ChannelEventListener l : controlListeners) {
                if (l != exclude) {
                    l.onHeightChanged(selectedEffect);
                }
            }
        }
    }
    public ArrayList<FlagListener2> settings = new ArrayList<>();
    public ArrayList<BoolListener> routeBoolListeners;
    public ArrayList<BusToggleListener> routeListeners2;
    public int channelCount;
    public int channelLimit;
    public ArrayList<IndexListener> channelListeners2;
    /**
     * Copied from the demo-mode setting; setConnectionMode starts simulationTask when going
     * offline only while this is set.
     */
    public boolean clockRunning;
    public ArrayList<String> labelList;
    public int depth2;
    public int pendingSends;
    public boolean enabled;
    /**
     * Same list as channelListeners.
     */
    public ArrayList<ChannelListener> channels;
    public DeviceConnection.DeviceModel session;
    public Runnable onFinished;
    public PresetLibrary presetNameCache3;
    public PresetLibrary presetNameCache7;
    /**
     * One label per effect slot 1–4, written by updateLabel.
     */
    public String[] fxLabels = new String[4];
    public Handler animHandler;
    public Runnable animRunner;

    public static class ChannelLayoutAll {
        public Choice[] allChannels;
        public Choice[] activeChannels;

        public ChannelLayoutAll(Choice[] allChannels, Choice[] activeChannels) {
            this.allChannels = allChannels;
            this.activeChannels = activeChannels;
        }
    }

    // =============================================================================
    // Listener interfaces
    // =============================================================================
    public interface PlaybackParamListener {
        void onDecayChanged(float value);

        void onVolumeChanged(int value);

        void onLabelChanged(String label);

        void onPlayingChanged(boolean value);

        void onRecordingChanged(boolean value);

        void onShuffleChanged(boolean value);

        void onLoopingChanged(boolean value);

        void onLoopChanged(boolean value);
    }

    public interface EnableListener {
        void onSelectedChanged(int value);

        void onEqEnabledChanged(boolean value);

        void onDynEnabledChanged(boolean value);

        void onFilterEnabledChanged(boolean value);

        void onFrozenChanged(boolean value);

        void onActiveChanged(boolean value);
    }

    public interface DeviceListener {
        void onSourceChanged(int source);

        void onSourceNamed(int source, String name);
    }

    public interface ClockStateListener {
        void onSyncChanged(DeviceConnection.LinkState status);

        void onClockChanged(DeviceConnection.ConnectionMode state);

        void onDeviceNameChanged(String name);
    }

    public interface ChannelLevelListener {
        void onChannelSelected(int channel);

        void onLevelChanged(int channel, float level);

        void onPeakReset(int channel);

        void onClipped(int channel);
    }

    public interface PositionListener {
        void onZOrderChanged(int value);

        void onPositionChanged(int index, float value);

        void onReversedChanged(boolean value);
    }

    public interface KeyframeListener {
        void onLastIndexChanged(int value);

        void onKeyframeValueChanged(int index, float value);

        void onKeyframeIndexChanged(int index, int value);

        void onActiveChanged(boolean value);

        void onLowValueChanged(int index, float value);

        void onMidValueChanged(int index, float value);
    }

    public interface TransformListener {
        void onSpreadChanged(float value);

        void onLastPositionChanged(int value);

        void onLockedChanged(boolean value);

        void onOriginXChanged(float value);

        void onEndChanged(float value);

        void onRotationChanged(float value);

        void onOffsetChanged(float value);
    }

    public interface InputDynamicsListener {
        void onThresholdChanged(float value);

        void onTypeChanged(int value);

        void onAutoMakeupChanged(boolean value);

        void onReleaseChanged(float value);

        void onModeChanged(int value);

        void onEnabledChanged(boolean value);

        void onAttackChanged(float value);

        void onOutputGainChanged(float value);

        void onRatioChanged(float value);

        void onInputGainChanged(float value);
    }

    public interface InputFilterListener {
        void onFrequencyChanged(float value);

        void onFilterTypeChanged(int value);

        void onBandTypeChanged(int band, int type);

        void onFilterEnabledChanged(boolean value);

        void onGainChanged(float value);

        void onQChanged(float value);

        void onLowCutChanged(boolean value);

        void onSlopeChanged(float value);

        void onHighCutChanged(boolean value);
    }

    public interface RecorderChannelListener {
        void onRecorderStateChanged(int state);

        void onNameChanged(String name);

        void onNameIndexChanged(String name, int index);

        void onArmedChanged(boolean armed);

        void onInputChanged(int value);

        void onOutputChanged(int value);

        void onMonitorChanged(int value);
    }

    public interface VisibilityListener {
        void onVisibleCountChanged(int count);

        void onVisibilityChanged(int index, boolean visible);
    }

    public interface ErrorCodeListener {
        void onErrorCode(int code);

        void onError(boolean fatal, String message);

        void onMessageCode(int code);
    }

    public interface PlayerStateListener {
        void onModeChanged(int value);

        void onTitleChanged(String value);

        void onTitleAt(String value, int index);

        void onRunningChanged(boolean value);

        void onStatusChanged(boolean value, String message);

        void onEffectChanged(int value);

        void onArtistChanged(String value);

        void onArtistAt(String value, int index);

        void onGateChanged(int value);

        void onAlbumChanged(String value);

        void onInputLevelChanged(int value);

        void onFileChanged(String value);

        void onPositionChanged(int value);

        void onDurationChanged(int value);

        void onDepthChanged(int value);

        void onTempoChanged(int value);
    }

    public interface ViewStateListener {
        void onViewChanged(int value);

        void onViewNamed(int index, String name);

        void onViewLocked(boolean value);

        void onMessage(String message);

        void onPageChanged(int value);

        void onRefresh();

        void onZoomChanged(int value);

        void onStepped(int value);
    }

    public interface SceneIndexListener {
        void onInputIndexChanged(int value);

        void onOutputIndexChanged(int value);

        void onBusIndexChanged(int value);

        void onSceneIndexChanged(int value);
    }

    public interface BusToggledListener {
        void onBusToggled(int bus, boolean value);
    }

    public interface ClipStateListener {
        void onPanChanged(float value);

        void onColorChanged(int value);

        void onLabelAt(int index, String label);

        void onHiddenChanged(boolean value);

        void onLevelChanged(float value);

        void onIndexChanged(int value);

        void onFrozenChanged(boolean value);

        void onSelectedChanged(boolean value);

        void onMutedChanged(boolean value);
    }

    /**
     * Makes one panel per array entry, numbered from 1; panel n is named from entry n, and the
     * last panel, whose number equals the array length, gets formatSlotLabel instead. With 29
     * names that last panel is "CH.29".
     */
    public static ChannelPanel[] buildChannels(String[] channelNames) {
        final int channelCount = channelNames.length;
        List<ChannelPanel> channels = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) {
            int channelNum = i + 1;
            String name = channelNum < channelNames.length ? channelNames[channelNum] : formatSlotLabel(channelNum);
            channels.add(new ChannelPanel(channelNum, name));
        }
        return channels.toArray(new ChannelPanel[0]);
    }

    /**
     * Zero-padded to two digits: 5 gives "CH.05".
     */
    public static String formatSlotLabel(int number) {
        return String.format(Locale.getDefault(), "CH.%02d", Integer.valueOf(number));
    }

    /**
     * Five ints at 0, 4, 8, 12 and 16 feed setInputLevel, setMode, setGateMode, setSelectedEffect
     * and setLevel, the same setters parsePlayerMessage uses; each reports only a change.
     */
    public void onRuntimeInfo(byte[] data) {
        if (data.length < 0x14) {
            Log.d("onBlobMessage", String.format("Bad Player Runtime Info message data length:%1$d (expected %2$d)",
                    data.length, 0x14));
            return;
        }
        final int player = ByteReader.readInt(data, 0);
        final int mainMix = ByteReader.readInt(data, 0x04);
        final int fxBus = ByteReader.readInt(data, 0x08);
        final int dumpType = ByteReader.readInt(data, 0x0c);
        final int dumpPreset = ByteReader.readInt(data, 0x10);
        setMode(mainMix, null);
        setGateMode(fxBus, null);
        setLevel((float) dumpPreset, null);
        setInputLevel(player, null);
        setSelectedEffect(dumpType, null);
    }

    /**
     * Decodes a 484-byte main or mix block: busNumber 0 is the main bus (group 0, slot 0), any
     * other n is mix slot n - 1 in group 26. The block holds channel fields, graphic EQ fields
     * kept only for main, dynamics fields, eight PEQ bands and four send records kept only for
     * mixes; the last field ends at byte 436.
     */
    public void onMainMixOut(int busNumber, byte[] data) {
        final int MAIN = 0;
        final int MIX = 26;
        if (data.length < 484) {
            Log.d("onBlobMessage", String.format("Bad Main/Mix Out Info message data length:%1$d (expected %2$d)",
                    data.length, 484));
            return;
        }
        int dstKind;
        int dstSlot;
        if (busNumber == 0) {
            dstKind = MAIN;
            dstSlot = 0;
        } else {
            dstKind = MIX;
            dstSlot = busNumber + 1 - 2;
        }
        Channel channel = getSlot(dstKind, dstSlot);
        Clip clip = getOrCreateCell(dstKind, dstSlot, 0);
        // Bytes 0–55 hold the channel fields; as in onOutputChanView one flag (50) drives both the
        // cell's frozen and the channel's muted state and another (51) both selected and flipped.
        // Byte 55 is signed, so a raw 200 arrives as -56.
        final byte header = data[0];
        final float recDefaultSpeed = ByteReader.readFloat(data, 4);
        final float playDefaultSpeed = ByteReader.readFloat(data, 8);
        final float recordSpeed = ByteReader.readFloat(data, 12);
        final boolean isRecord = data[16] != 0;
        final boolean isAutoStart = data[17] != 0;
        String name = ByteReader.readString(data, 18, 32);
        final boolean isRecording = data[50] != 0;
        final boolean isPlaying = data[51] != 0;
        final boolean isLooping = data[52] != 0;
        final boolean isShuffle = data[53] != 0;
        final boolean isLoop = data[54] != 0;
        final int volume = data[55];
        // As in onOutputChanView, pair flags are kept only for odd mix slots.
        if (dstKind == MIX && dstSlot % 2 == 1) {
            setSideFlag(dstKind, dstSlot, isRecord, null);
        }
        ValueHelper.apply(recDefaultSpeed, clip, null, playDefaultSpeed, null);
        clip.setHidden(isAutoStart, null, null);
        clip.setSelected(isPlaying, null);
        clip.setFrozen(isRecording, null, null);
        channel.setHidden(isLooping, null);
        channel.setSolo(isShuffle, null);
        channel.setMuted(isRecording, null);
        channel.setFlipped(isPlaying, null);
        channel.setSpeed(recordSpeed, null);
        channel.setLocked(isLoop, null);
        setChannelName(dstKind, dstSlot, name, null, null);
        channel.setVolume(volume, null);
        final boolean isMute = data[56] != 0;
        final int zIndex = ByteReader.readInt(data, 60);
        int pos = 64;
        // Bytes 56–183 hold the graphic EQ flag, an int and 30 band floats; only the main bus
        // keeps them, but the position advances either way.
        if (dstKind == MAIN) {
            channel.setReversed(isMute, null);
            channel.setZOrder(zIndex, null);
        }
        // for each position
        for (int i = 0; i < 30; i++) {
            final float x = ByteReader.readFloat(data, pos);
            pos += 4;
            if (dstKind == MAIN) {
                channel.setPosition(i, x, null);
            }
        }
        // Dynamics block at 184–219: flag 184, int 188, six floats 192–215 (start, end, size,
        // rotate, rX, rY), two bytes 216–217 and two padding bytes.
        final boolean isLock = data[pos] != 0;
        pos++;
        // The previous boolean occupies the first byte, but then in order for the
        // next property to be properly aligned it needs to begin on a 4-byte boundary.
        // So increment the position by 3 (after the 1-byte increment that's 4 bytes).
        pos += 3;

        final int lastPos = ByteReader.readInt(data, pos);
        pos += 4;
        final float start = ByteReader.readFloat(data, pos);
        pos += 4;
        final float end = ByteReader.readFloat(data, pos);
        pos += 4;
        final float size = ByteReader.readFloat(data, pos);
        pos += 4;
        final float rotate = ByteReader.readFloat(data, pos);
        pos += 4;
        final float rX = ByteReader.readFloat(data, pos);
        pos += 4;
        final float rY = ByteReader.readFloat(data, pos);
        pos += 4;
        final byte visIndex = data[pos];
        pos++;
        final byte hidden = data[pos];
        pos++;
        // consume the remaining 2 bytes of padding to get aligned for the next property.
        pos += 2;
        // Same mapping as onDynView: size to setSpread, rotate to setDecay, start to setOffset,
        // end to setRatio and rX to setScale.
        channel.setLockedState(isLock, null);
        channel.setSpread(size, null);
        channel.setDecay(rotate, null);
        channel.setOffset(start, null);
        channel.setRatio(end, null);
        channel.setScale(rX, null);
        channel.setEqPosition(lastPos, null);
        // PEQ header at 220–227, then eight 20-byte bands from 228 in the parseOutputPeqView
        // layout.
        final boolean isActive = data[pos] != 0;
        pos++;
        // The previous boolean occupies the first byte, but then in order for the
        // next property to be properly aligned it needs to begin on a 4-byte boundary.
        // So increment the position by 3 (after the 1-byte increment that's 4 bytes).
        pos += 3;

        final int lastIndex = ByteReader.readInt(data, pos);
        pos += 4;
        channel.setActive(isActive, null, null);
        channel.setLastIndex(lastIndex, null);

        final int MAX_KEYS = 8;
        // for each keyframe
        for (int i = 0; i < MAX_KEYS; i++) {
            final byte index = data[pos];
            pos++;
            pos += 3;
            final float value = ByteReader.readFloat(data, pos);
            pos += 4;
            pos += 4;
            final float band = ByteReader.readFloat(data, pos);
            pos += 4;
            final float amount = ByteReader.readFloat(data, pos);
            pos += 4;
            channel.setKeyframeIndex(i, (int) index, null);
            channel.setKeyframeValue(i, value, null);
            channel.setLowValue(i, band, null);
            channel.setMidValue(i, amount, null);
        }
        final int ICON_COUNT = 4;
        // for each of the 4 view icon items
        for (int i = 0; i < ICON_COUNT; i++) {
            final float panValue = ByteReader.readFloat(data, pos);
            pos += 4;
            final float level = ByteReader.readFloat(data, pos);
            pos += 4;
            final boolean freeIcon = data[pos] != 0;
            pos++;
            final boolean freeMode = data[pos] != 0;
            pos++;
            final boolean freeMake = data[pos] != 0;
            pos++;
            // The previous 3 boolean values are followed by another 1 byte of padding
            pos++;
            if (dstKind == MIX) {
                Clip viewIcon = getOrCreateCell(busNumber + 6 - 2, i + 21, 0);
                ValueHelper.apply(panValue, viewIcon, null, level, null);
                viewIcon.setHidden(freeIcon, null, null);
                viewIcon.setSelected(freeMake, null);
                viewIcon.setFrozen(freeMode, null, null);
            }
        }
    }

    /**
     * cursor is an int, so the float is truncated toward zero when stored: 3.9 becomes 3.
     */
    public void setLevel(float val, ChannelEventListener sender) {
        if (this.cursor == val) return;
        this.cursor = (int) val;
        if (controlListeners != null) {
            for (ChannelEventListener del : this.controlListeners) {
                if (del != sender) del.onDepthChanged(this.cursor);
            }
        }
    }

    /**
     * Stores depth2 and tells assignListeners except sender through onMessageCode when it changes.
     */
    public void setSelection(int value, ErrorListener sender) {
        if (this.depth2 == value) return;
        this.depth2 = value;
        if (assignListeners != null) {
            for (ErrorListener del : this.assignListeners) {
                if (del != sender) del.onMessageCode(this.depth2);
            }
        }
    }

    /**
     * Decodes a 36-byte input dynamics view for input inputNumber + 1: byte 0 to setInverted, int
     * 4 to setHue, floats 8–28 to setFaderLevel, setAlpha, setWeight, setBass, setBeta and
     * setGamma, byte 32 to setFixed and byte 33 to setGap. It is the layout of In Chan Info bytes
     * 100–135.
     */
    public void onInputDynView(int inputNumber, byte[] data) {
        if (data.length < 36) {
            Log.d("onBlobMessage", String.format("Bad Input Dyn View message data length:%1$d (expected %2$d)",
                    data.length, 36));
            return;
        }
        final boolean isEnabled = data[0] != 0;
        final int mode = ByteReader.readInt(data, 4);
        final float inputGain = ByteReader.readFloat(data, 8);
        final float outputGain = ByteReader.readFloat(data, 12);
        final float threshold = ByteReader.readFloat(data, 16);
        final float ratio = ByteReader.readFloat(data, 20);
        final float attack = ByteReader.readFloat(data, 24);
        final float release = ByteReader.readFloat(data, 28);
        final boolean autoMakeup = data[32] != 0;
        final byte type = data[33];
        Channel channel = getSlot(1, inputNumber + 1);
        channel.setInverted(isEnabled, null, null);
        channel.setWeight(threshold, null);
        channel.setBass(ratio, null);
        channel.setFaderLevel(inputGain, null);
        channel.setAlpha(outputGain, null);
        channel.setBeta(attack, null);
        channel.setGamma(release, null);
        channel.setFixed(autoMakeup, null);
        channel.setGap(type, null);
        channel.setHue(mode, null);
    }

    /**
     * Stores pendingSends and tells every listener in channels except sender through
     * onRecorderStateChanged.
     */
    public void setBus(int value, ChannelListener sender) {
        if (this.pendingSends == value) return;
        this.pendingSends = value;
        if (channels != null) {
            for (ChannelListener del : this.channels) {
                if (del != sender) del.onRecorderStateChanged(pendingSends);
            }
        }
    }

    /**
     * Stores the armed flag in enabled and tells every listener in channels except sender through
     * onArmedChanged.
     */
    public void setArm(boolean value, ChannelListener sender) {
        if (this.enabled == value) return;
        this.enabled = value;
        if (channels != null) {
            for (ChannelListener del : this.channels) {
                if (del != sender) del.onArmedChanged(enabled);
            }
        }
    }

    /**
     * Decodes a 96-byte input PEQ view for input inputNumber + 1: flag 0 and int 4 as in
     * parseOutputPeqView, then four 20-byte bands from 8. It is the layout of In Chan Info bytes
     * 136–223.
     */
    public void onInputPeqView(int inputNumber, byte[] data) {
        if (data.length < 96) {
            Log.d("onBlobMessage", String.format("Bad Input Peq View message data length:%1$d (expected %2$d)",
                    data.length, 96));
            return;
        }
        Channel channel = getSlot(1, inputNumber + 1);
        final boolean isActive = data[0] != 0;
        final int lastIndex = ByteReader.readInt(data, 4);
        int pos = 8;
        channel.setActive(isActive, null, null);
        channel.setLastIndex(lastIndex, null);
        // for each band
        for (int i = 0; i < 4; i++) {
            final byte index = data[pos];
            pos++;
            pos += 3;
            final float value = ByteReader.readFloat(data, pos);
            pos += 4;
            pos += 4;
            final float band = ByteReader.readFloat(data, pos);
            pos += 4;
            final float amount = ByteReader.readFloat(data, pos);
            pos += 4;
            channel.setKeyframeIndex(i, (int) index, null);
            channel.setKeyframeValue(i, value, null);
            channel.setLowValue(i, band, null);
            channel.setMidValue(i, amount, null);
        }
        final boolean filterOn = data[pos] != 0;
        // skip the boolean and its 3 bytes of padding
    }

    /**
     * No change check: every call tells device listeners except sender through onIndexChanged and
     * every view listener through onStepped.
     */
    public void setMIDI(int source, DeviceListener sender) {
        this.source = source;
        if (deviceListeners != null) {
            for (TextListener del : this.deviceListeners) {
                if (del != sender) del.onIndexChanged(this.source);
            }
        }
        if (viewListeners != null) {
            for (ViewListener del : this.viewListeners) {
                del.onStepped(this.source);
            }
        }
    }

    /**
     * Replays the current mode and link state to the new listener at once; before
     * setConnectionMode or setLinkState has run, both values are null.
     */
    public void addClockListener(ClockListener listener) {
        clockListeners.add(listener);
        listener.onConnectionModeChanged(connectionMode);
        listener.onLinkStateChanged(currentLinkState);
    }

    /**
     * Acts only on a change. Going Offline with clockRunning runs simulationTask at once on the
     * calling thread, after which it repeats every 100 ms; any other mode removes its pending
     * runs. Null entries in the listener list are skipped.
     */
    public void setConnectionMode(DeviceConnection.ConnectionMode val) {
        if (this.connectionMode != val) {
            this.connectionMode = val;
            if (connectionMode == DeviceConnection.ConnectionMode.Offline && this.clockRunning) {
                simulationTask.run();
            } else {
                simulationHandler.removeCallbacks(simulationTask);
            }
            if (clockListeners != null) {
                for (ClockListener del : this.clockListeners) {
                    if (del != null) del.onConnectionModeChanged(val);
                }
            }
        }
    }

    /**
     * connected follows the state and is true only for Connected.
     */
    public void setLinkState(DeviceConnection.LinkState val) {
        if (this.currentLinkState != val) {
            this.currentLinkState = val;
            connected = val == DeviceConnection.LinkState.Connected;
            if (clockListeners != null) {
                for (ClockListener del : this.clockListeners) {
                    if (del != null) del.onLinkStateChanged(val);
                }
            }
        }
    }

    public void applyConnectionMode(DeviceConnection connection, DeviceConnection.ConnectionMode value) {
        connection.setConnectionMode(value);
    }

    /**
     * Output groups store in presetNameCache7 (effectPresets), any other kind in presetNameCache3
     * (dynamicsPresets).
     */
    public void sendName(int kind, int slot, String value) {
        if (DeviceConnection.isOutputGroup(kind)) {
            presetNameCache7.setName(slot, value);
        } else {
            presetNameCache3.setName(slot, value);
        }
    }

    /**
     * Renames an input everywhere it appears: the shared name table, and the cell at slot in
     * groups 1–13 and 15, creating those cells if needed. A slot outside the table still renames
     * the cells.
     */
    public void setInputName(final int slot, final String name) {
        if (slot >= 0 && slot < channelNames.length) {
            channelNames[slot] = name;
        }
        for (int i = 1; i <= 13; i++) {
            Clip cell = getOrCreateCell(i, slot, 0);
            cell.setName(name, null);
        }
        Clip cell = getOrCreateCell(15, slot, 0);
        cell.setName(name, null);
    }

    /**
     * Writes name into labels[slot] for any kind, so the main bus (slot 0) writes entry 0 of the
     * mix table. It then updates the channel caption and tells propertyListeners except pSender
     * when the caption changed (null-safe), and finally renames the slot's first cell with sender
     * skipped.
     */
    public void setChannelName(int kind, int slot, final String name, ClipListener sender, ParamListener pSender) {
        if (slot >= 0 && slot < labels.length) {
            labels[slot] = name;
        }
        ChannelStrip panel = getChannelStrip(kind);
        Channel channel = panel.channelAt(slot);
        if (channel.caption != null || name != null) {
            if (channel.caption == null || !channel.caption.equals(name)) {
                channel.caption = name;
                if (channel.propertyListeners != null) {
                    for (ParamListener del : channel.propertyListeners) {
                        if (del == pSender) continue;
                        del.onLabelChanged(channel.caption);
                    }
                }
            }
        }
        Clip cell = getOrCreateCell(kind, slot, 0);
        cell.setName(name, sender);
    }

    /**
     * Rebuilds the label of effect slot 1–4 in fxLabels. Group 33 looks up labelNames through
     * labelIndexes; group 34 uses the delay table when slot is 3 or subcategory is 1, and the
     * modulation table when subcategory is 2. Out-of-range indices or null type codes leave the
     * label unchanged. Called from the Channel constructor and from setStartIndex and setEndIndex.
     */
    public void updateLabel(int kind, int slot, int subcategory, int index) {
        if (slot - 1 < 0 || slot - 1 >= fxLabels.length) {
            return;
        }

        // Example: index 5 maps to labelIndexes[5] = 1, so slot 1 becomes "Room".
        if (kind == 33) {
            if (index < 0 || index >= labelIndexes.length) {
                return;
            }
            int labelIndex = labelIndexes[index];
            if (labelIndex < 0 || labelIndex >= labelNames.length) {
                return;
            }
            fxLabels[slot - 1] = labelNames[labelIndex];
        } else if (kind == 34) {
            if (slot == 3 || (subcategory == 1)) { // Delay
                if (index < 0 || index >= DeviceConnection.DELAY_TYPE_IDS.length) {
                    return;
                }
                Integer typeCode = DeviceConnection.DELAY_TYPE_IDS[index];
                if (typeCode == null) {
                    return;
                }
                fxLabels[slot - 1] = DeviceConnection.DELAY_TYPES[typeCode].name + " Delay";
            } else if (subcategory == 2) {
                if (index < 0 || index >= DeviceConnection.MODULATION_TYPE_IDS.length) {
                    return;
                }
                Integer typeCode = DeviceConnection.MODULATION_TYPE_IDS[index];
                if (typeCode == null) {
                    return;
                }
                fxLabels[slot - 1] = DeviceConnection.MODULATION_TYPES[typeCode].name;
            }
        }
    }

    /**
     * Lists mix outputs 1–8 with their default names: every choice first, then only the enabled
     * ones. Each choice carries the count of enabled choices before it, so with mixes 1 and 2
     * linked choice 1 gets 0, choice 2 (left out) gets 1, and choice 3 also gets 1.
     */
    public ChannelLayout buildChannelLayout() {
        ArrayList<Choice> activeChoices = new ArrayList<>();
        final int MAX_CHANNELS = 8;
        Choice[] allChoices = new Choice[MAX_CHANNELS];
        int activeIndex = 0;
        for (int i = 0; i < allChoices.length; i++) {
            final int channelNumber = i + 1;
            // An even channel is left out when isFaderOn reports true for the channel before it.
            final boolean isEnabled = channelNumber % 2 == 1 || !isFaderOn(channelNumber - 1);
            String name = getDefaultName(26, channelNumber);
            allChoices[i] = new Choice(name, isEnabled, activeIndex);
            if (isEnabled) {
                activeChoices.add(allChoices[i]);
                activeIndex++;
            }
        }
        return new ChannelLayout(allChoices, activeChoices.toArray(new Choice[0]));
    }

    /**
     * Reads the third dot-separated field as an integer: "1.2.35" gives 35, while null, fewer than
     * three fields or a non-numeric third field give null.
     */
    public static Integer parseIndex(String s) {
        if (s == null) return null;
        String[] parts = s.split("\\.");
        if (parts.length < 3) { return null; }
        try {
            return Integer.parseInt(parts[2]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same parse as parseIndex.
     */
    public static Integer firmwareVersion(String text) {
        return parseIndex(text);
    }

    public ArrayList<ChannelLinkListener> channelLinkListeners;
    public ArrayList<BusLinkListener> busLinkListeners;
    public ArrayList<TripleIntListener> tripleIntListeners;
    public ArrayList<PairListener> updateListeners;
    public ArrayList<IndexListener> indexListeners;
    /**
     * Null until setLinkState first runs.
     */
    public DeviceConnection.LinkState currentLinkState;
    /**
     * Stored by applySetting from command 104, parameter 50.
     */
    public int setting;

    public interface BusListener {
        void onLevelChanged(float value);

        void onIndexChanged(int index);

        void onNameChanged(String name);

        void onFirstFlagChanged(boolean value);

        void onSecondFlagChanged(boolean value);

        void onThirdFlagChanged(boolean value);

        void onFourthFlagChanged(boolean value);

        void onFifthFlagChanged(boolean value);
    }

    public interface IndexFlagListener {
        void onIndexChanged(int index);

        void onFirstFlagChanged(boolean value);

        void onSecondFlagChanged(boolean value);

        void onThirdFlagChanged(boolean value);

        void onFourthFlagChanged(boolean value);

        void onFifthFlagChanged(boolean value);
    }

    public interface NamedIndexListener {
        void onIndexChanged(int index);

        void onNameChanged(int index, String name);
    }

    public interface GroupListener {
        void onIndexChanged(int index);

        void onValueChanged(int index, float value);

        void onSecondIndexChanged(int index);

        void onThirdIndexChanged(int index);
    }

    public interface BandListener {
        void onIndexChanged(int index);

        void onBandValueChanged(int band, float value);

        void onEnabledChanged(boolean enabled);
    }

    public interface SendEntryListener {
        void onIndexChanged(int index);

        void onFirstEntryValueChanged(int entry, float value);

        void onEntryIndexChanged(int entry, int index);

        void onEnabledChanged(boolean enabled);

        void onSecondEntryValueChanged(int entry, float value);

        void onThirdEntryValueChanged(int entry, float value);
    }

    public interface RangeValueListener {
        void onFirstValueChanged(float value);

        void onIndexChanged(int index);

        void onEnabledChanged(boolean enabled);

        void onSecondValueChanged(float value);

        void onThirdValueChanged(float value);

        void onFourthValueChanged(float value);

        void onFifthValueChanged(float value);
    }

    public interface DynamicsValueListener {
        void onFirstValueChanged(float value);

        void onFirstIndexChanged(int index);

        void onFirstFlagChanged(boolean value);

        void onSecondValueChanged(float value);

        void onSecondIndexChanged(int index);

        void onSecondFlagChanged(boolean value);

        void onThirdValueChanged(float value);

        void onFourthValueChanged(float value);

        void onFifthValueChanged(float value);

        void onSixthValueChanged(float value);
    }

    public interface ProcessorListener {
        void onFirstValueChanged(float value);

        void onIndexChanged(int index);

        void onEnabledChanged(boolean enabled);

        void onSecondValueChanged(float value);

        void onThirdValueChanged(float value);

        void onFourthValueChanged(float value);
    }

    public interface InputValueListener {
        void onFirstValueChanged(float value);

        void onIndexChanged(int index);

        void onEntryIndexChanged(int entry, int index);

        void onFirstFlagChanged(boolean value);

        void onSecondValueChanged(float value);

        void onThirdValueChanged(float value);

        void onSecondFlagChanged(boolean value);

        void onFourthValueChanged(float value);

        void onThirdFlagChanged(boolean value);
    }

    /**
     * Told by Clip.setHidden with the DCA number counted from channel 24 and that cell's hidden
     * flag.
     */
    public interface BoolIndexListener {
        void onBoolIndex(int index);

        void onBoolIndexFlag(int index, boolean flag);
    }

    public interface StatusListener {
        void onIndexChanged(int index);

        void onMessage(boolean flag, String message);

        void onSecondIndexChanged(int index);
    }

    public interface OrdinalIndexListener {
        void onFirstIndexChanged(int index);

        void onSecondIndexChanged(int index);

        void onThirdIndexChanged(int index);

        void onFourthIndexChanged(int index);
    }

    public interface TripleChangeListener {
        void onFirstTripleChanged(int first, int second, int third);

        void onSecondTripleChanged(int first, int second, int third);
    }

    public interface BusLinkListener {
        void onLinkChanged(int index, boolean linked);
    }

    public interface ChannelLinkListener {
        void onLinkChanged(int index, boolean linked);
    }

    public interface ClipValueListener {
        void onFirstValueChanged(float value);

        void onIndexChanged(int index);

        void onNameChanged(int index, String name);

        void onFirstFlagChanged(boolean value);

        void onSecondValueChanged(float value);

        void onSecondIndexChanged(int index);

        void onSecondFlagChanged(boolean value);

        void onThirdFlagChanged(boolean value);

        void onFourthFlagChanged(boolean value);
    }

    // Routes an incoming command (group, index, parameter, value) to the matching
    // clip, channel or dispatcher update.
    public Channel getOrCreateTrack(int group, int index) {
        return getSlot(group, index);
    }

    /**
     * Applies one parameter change addressed by command, index and parameter codes; the same
     * numbers appear in each Channel's Anchor, so a value sent by Clip.applyValue comes back
     * through here. value is unboxed in most branches, so null throws NullPointerException; flags
     * are any non-zero value. Codes not listed do nothing.
     */
    public void dispatchCommand(int command, int index, int param, Float value) {
        // Command 43 addresses the main bus or a mix output; index 3 becomes slot 2 in group 26.
        if (command == 43) {
            int busIndex;
            if (index == 0) {
                busIndex = 0;
            } else {
                busIndex = index - 1;
            }
            // Index 0 maps to group 0, every other index to group 26.
            int busGroup;
            if (index == 0) {
                busGroup = 0;
            } else {
                busGroup = 26;
            }
            Clip clip = getOrCreateCell(busGroup, busIndex, 0);
            Channel channel = clip.getChannel();
            // Parameter 0 goes to setValue (rotation) and 1 to setSecondaryValue (pivot) on the
            // cell; 32 and 33 update both the channel and the cell.
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 36) {
                channel.setSolo(value.floatValue() != 0.0F, null);
            } else if (param == 37) {
                channel.setLocked(value.floatValue() != 0.0F, null);
            } else if (param == 32) {
                channel.setMuted(value.floatValue() != 0.0F, null);
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            } else if (param == 33) {
                channel.setFlipped(value.floatValue() != 0.0F, null);
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 2) {
                channel.setSpeed(value, null);
            } else if (param == 34) {
                channel.setHidden(value.floatValue() != 0.0F, null);
            } else if (param == 35) {
                // Links are only applied to every second bus.
                int pairIndex = busIndex - 1;
                // pairIndex must be 0 or more and even, so busIndex must be odd: index 4 gives
                // busIndex 3 and applies, index 3 gives busIndex 2 and is skipped.
                if (pairIndex >= 0 && pairIndex % 2 == 0) {
                    setSideFlag(busGroup, busIndex, value.floatValue() != 0.0F, null);
                }
            } else if (param == 40) {
                channel.setVolume(value.intValue(), null);
            }
        } else if (command == 6) {
            int channelIndex = index + 1;
            Clip clip = getOrCreateCell(1, channelIndex, 0);
            Channel channel = clip.getChannel();
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            } else if (param == 33) {
                channel.setMode(value.intValue(), null);
            } else if (param == 3) {
                channel.setTreble(value, null);
            } else if (param == 4) {
                channel.setLevel(value, null);
            } else if (param == 34) {
                // Links are only applied to even channel indices.
                if (index % 2 == 0) {
                    // Index 0 sets the flag on channel 1, the first of its pair.
                    setGateFlag(1, channelIndex, value.floatValue() != 0.0F, null);
                }
            } else if (param == 40) {
                channel.setSelection(value.intValue(), null);
            }
        } else if (command == 47) {
            Clip clip = getOrCreateCell(index == 0 ? 1 : index + 6 - 2, 21, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 48) {
            Clip clip = getOrCreateCell(index == 0 ? 1 : index + 6 - 2, 22, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 49) {
            Clip clip = getOrCreateCell(index == 0 ? 1 : index + 6 - 2, 23, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 50) {
            Clip clip = getOrCreateCell(index == 0 ? 1 : index + 6 - 2, 24, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 51) {
            Clip clip = getOrCreateCell(1, index + 24 + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 55) {
            if (param == 0) {
                setSlotValue(index, bitToIndex(value.intValue()), null);
            } else if (param == 1) {
                setChannelValue(index, bitToIndex(value.intValue()), null);
            }
        } else if (command == 7) {
            Clip clip = getOrCreateCell(2, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 8) {
            Clip clip = getOrCreateCell(3, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 9) {
            Clip clip = getOrCreateCell(4, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 10) {
            Clip clip = getOrCreateCell(5, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 61) {
            Clip clip = getOrCreateCell(index + 2, 0, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 33) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            }
        } else if (command == 11) {
            Clip clip = getOrCreateCell(6, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 12) {
            Clip clip = getOrCreateCell(7, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 13) {
            Clip clip = getOrCreateCell(8, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 14) {
            Clip clip = getOrCreateCell(9, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 15) {
            Clip clip = getOrCreateCell(10, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 16) {
            Clip clip = getOrCreateCell(11, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 17) {
            Clip clip = getOrCreateCell(12, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 18) {
            Clip clip = getOrCreateCell(13, index + 1, 0);
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 32) {
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 31) {
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            }
        } else if (command == 60) {
            int groupIndex = index + 1;
            Channel channel = getOrCreateTrack(groupIndex <= 2 ? 33 : 34, groupIndex);
            if (param >= 0 && param <= 9) {
                channel.setDuration(param + 1, value.floatValue(), null);
            } else if (param == 31) {
                channel.setStartIndex(value.intValue(), null);
            } else if (param == 32) {
                channel.setPriority(value.intValue(), null);
            } else if (param == 33) {
                channel.setEndIndex(value.intValue(), null);
            }
        } else {
            // Commands 70 and 80 change nothing here.
            if (command != 70 && command != 80) {
                // Command 106: parameter 0 selects program value + 1, 44 is ignored, and the rest
                // set single index fields on input or output channels.
                if (command == 106) {
                    if (param == 0) {
                        setProgramIndex(value.intValue() + 1, null);
                    } else if (param != 44) {
                        if (param == 11) {
                            getSlot(1, index + 1).setWidth(value.intValue(), null);
                        } else if (param == 21) {
                            getSlot(1, index + 1).setHue(value.intValue(), null);
                        } else if (param == 61) {
                            // Output indices map as elsewhere: 0 to the main bus, n to mix slot n
                            // - 1.
                            getSlot(index != 0 ? 26 : 0, index == 0 ? 0 : index + 1 - 2).setEqPosition(value.intValue(), null);
                        } else if (param == 31) {
                            getSlot(1, index + 1).setLastIndex(value.intValue(), null);
                        } else if (param == 71) {
                            getSlot(index != 0 ? 26 : 0, index == 0 ? 0 : index + 1 - 2).setLastIndex(value.intValue(), null);
                        } else if (param == 51) {
                            getSlot(index != 0 ? 26 : 0, index == 0 ? 0 : index + 1 - 2).setZOrder(value.intValue(), null);
                        }
                    }
                } else if (command == 0) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 0) {
                        channel.setGain(value, null);
                    } else if (param == 2) {
                        channel.setActive(value.floatValue() != 0.0F, null);
                    } else if (param == 1) {
                        channel.setBypass(value.floatValue() != 0.0F, null);
                    }
                } else if (command == 1) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 0) {
                        channel.setPan(value, null);
                    } else if (param == 30) {
                        channel.setEnabled(value.floatValue() != 0.0F, null, null);
                    }
                } else if (command == 44) {
                    int channelIndex = index + 1;
                    if (param == 0 || param == 1 || param == 2) {
                        getSlot(1, channelIndex).setValueAt(param, value.intValue(), null);
                    }
                } else if (command == 2) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 0) {
                        channel.setMix(value, null);
                    } else if (param == 1) {
                        channel.setMaxValue(value, null);
                    } else if (param == 2) {
                        channel.setPivot(value, null);
                    } else if (param == 3) {
                        channel.setMinValue(value, null);
                    } else if (param == 30) {
                        channel.setArmed(value.floatValue() != 0.0F, null, null);
                    } else if (param == 31) {
                        channel.setWidth(value.intValue(), null);
                    }
                } else if (command == 3) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 0) {
                        channel.setFaderLevel(value, null);
                    } else if (param == 1) {
                        channel.setAlpha(value, null);
                    } else if (param == 2) {
                        channel.setWeight(value, null);
                    } else if (param == 3) {
                        channel.setBass(value, null);
                    } else if (param == 4) {
                        channel.setBeta(value, null);
                    } else if (param == 5) {
                        channel.setGamma(value, null);
                    } else if (param == 32) {
                        channel.setFixed(value.floatValue() != 0.0F, null);
                    } else if (param == 33) {
                        channel.setGap(value.intValue(), null);
                    } else if (param == 30) {
                        channel.setInverted(value.floatValue() != 0.0F, null, null);
                    } else if (param == 31) {
                        channel.setHue(value.intValue(), null);
                    }
                } else if (command == 42) {
                    Channel channel = getOrCreateTrack(index == 0 ? 0 : 26, index == 0 ? 0 : index + 1 - 2);
                    if (param == 0) {
                        channel.setOffset(value, null);
                    } else if (param == 1) {
                        channel.setRatio(value, null);
                    } else if (param == 2) {
                        channel.setSpread(value, null);
                    } else if (param == 3) {
                        channel.setDecay(value, null);
                    } else if (param == 4) {
                        channel.setScale(value, null);
                    } else if (param == 30) {
                        channel.setLockedState(value.floatValue() != 0.0F, null);
                    } else if (param == 31) {
                        channel.setEqPosition(value.intValue(), null);
                    }
                } else if (command == 4) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 30) {
                        channel.setActive(value.floatValue() != 0.0F, null, null);
                    } else if (param == 31) {
                        channel.setLastIndex(value.intValue(), null);
                    } else {
                        // Each entry takes four consecutive parameter codes.
                        int slot = param % 4;
                        if (slot == 0) {
                            channel.setKeyframeIndex(param / 4, value.intValue(), null);
                        } else if (slot == 2) {
                            channel.setLowValue(param / 4, value, null);
                        } else if (slot == 1) {
                            channel.setKeyframeValue(param / 4, value, null);
                        } else if (slot == 3) {
                            channel.setMidValue(param / 4, value, null);
                        }
                    }
                } else if (command == 41) {
                    Channel channel = getOrCreateTrack(index == 0 ? 0 : 26, index == 0 ? 0 : index + 1 - 2);
                    if (param == 40) {
                        channel.setActive(value.floatValue() != 0.0F, null, null);
                    } else if (param == 41) {
                        channel.setLastIndex(value.intValue(), null);
                    } else {
                        // Same split as command 4; parameters 40 and 41 take the roles 30 and 31
                        // have there, so 30 and 31 here set fields of band 7.
                        int slot = param % 4;
                        if (slot == 0) {
                            channel.setKeyframeIndex(param / 4, value.intValue(), null);
                        } else if (slot == 2) {
                            channel.setLowValue(param / 4, value, null);
                        } else if (slot == 1) {
                            channel.setKeyframeValue(param / 4, value, null);
                        } else if (slot == 3) {
                            channel.setMidValue(param / 4, value, null);
                        }
                    }
                } else if (command == 40) {
                    Channel channel = getOrCreateTrack(index == 0 ? 0 : 26, index == 0 ? 0 : index + 1 - 2);
                    if (param == 30) {
                        channel.setReversed(value.floatValue() != 0.0F, null);
                    } else if (param == 31) {
                        channel.setZOrder(value.intValue(), null);
                    } else if (param >= 0 && param <= 29) {
                        channel.setPosition(param, value, null);
                    }
                } else if (command == 104) {
                    if (param == 5) {
                        // A positive value shows code 3; zero or a negative value sends code 0,
                        // which cancels the timer and clears the status.
                        setStatus(value.floatValue() > 0.0F ? 3 : 0, "Please wait...", null);
                    } else if (param == 19) {
                        setMessageId(value.intValue(), null);
                    } else if (param == 16) {
                        setSelection(value.intValue(), null);
                    } else if (param == 50) {
                        applySetting(value.intValue());
                    }
                }
            }
        }
    }

    public void applySetting(int value) {
        setting = value;
    }
public ArrayList<Boolean> channelFlags;
public ArrayList<FlagListener2> flagListeners;
/**
 * Same list as valueListeners; setChannelValue notifies it.
 */
public ArrayList<TripleIntListener> slotListeners;
public int currentChannel;
public int currentLayer;
public int currentView;
public boolean synced;
public Runnable refreshTask;
/**
 * The constructor replaces this with channelPresets, so text command 16 and blob option 1 write
 * one library.
 */
public PresetLibrary presetCodec = new PresetLibrary(null, 100);
/**
 * The constructor replaces this with eqPresets.
 */
public PresetLibrary sceneCodec = new PresetLibrary(null, 100);
/**
 * The constructor replaces this with outputPresets.
 */
public PresetLibrary effectCodec = new PresetLibrary(null, 100);
/**
 * The constructor replaces this with busPresets.
 */
public PresetLibrary libraryCodec = new PresetLibrary(null, 100);

public interface StripParamListener {
    void onSpeedChanged(float f);
    void onVolumeChanged(int i);
    void onLabelChanged(String str);
    void onFlipped(boolean z);
    void onToggled(boolean z);
    void onSoloChanged(boolean z);
    void onDimmed(boolean z);
    void onLocked(boolean z);
}
public interface HighlightFlagListener {
    void onModeChanged(int i);
    void onEnabled(boolean z);
    void onBypassChanged(boolean z);
    void onInverted(boolean z);
    void onArmed(boolean z);
    void onHighlighted(boolean z);
}
public interface CompListener {
    void onCompFloat(float f);
    void onCompIndex(int i);
    void onCompPair(int i, int i2);
    void onCompEnabled(boolean z);
    void onCompLow(float f);
    void onCompHigh(float f);
    void onCompBypass(boolean z);
    void onCompMakeup(float f);
    void onCompActive(boolean z);
}
public interface LayerIndexListener {
    void onBandChanged(int i);
    void onChannelChanged(int i);
    void onPageChanged(int i);
    void onLayerChanged(int i);
}
/**
 * Told of every selected-flag change by Clip.setSelected.
 */
public interface BoolListener {
    void onBoolChanged(boolean z);
}
public interface ClipFrozenListener {
    void onFloatValueChanged(float f);
    void onIndexChanged(int i);
    void onNamedIndexChanged(int i, String str);
    void onFlagSet(boolean z);
    void onStateFloat(float f);
    void onIntValueChanged(int i);
    void onFlagValueChanged(boolean z);
    void onFrozenChanged(boolean z);
    void onHiddenChanged(boolean z);
}
/**
 * onChanged arrives every 100 ms from meterTask; onValuesChanged carries the 256 RTA values.
 */
public interface MeterListener {
    void onChanged();
    void onValuesChanged(float[] fArr);
}
/**
 * Applies a text parameter: target 6, command 35 renames input row + 1; target 43, command 31
 * renames the main bus (row 0) or mix slot row - 1; target 106 stores preset names at row + 100 in
 * the library each command selects. Other combinations are ignored.
 */
public void handleTextMessage(int target, int row, int command, String value) {
    if (target == 6) {
        int channelIndex = row + 1;
        if (command == 35) {
            setInputName(channelIndex, value);
        }
    } else if (target == 43) {
        int index = (row == 0) ? 0 : (row - 1);
        int group = (row == 0) ? 0 : 26;
        if (command == 31) {
            setChannelName(group, index, value, null, null);
        }
    } else if (target == 106) {
        if (command == 16) {
            presetCodec.setName(row + 100, value);
        } else if (command == 26) {
            sceneCodec.setName(row + 100, value);
        } else if (command == 66) {
            effectCodec.setName(row + 100, value);
        } else if (command == 36) {
            // Commands 36 and 76 go through sendName, whose library depends on whether kind 1 or
            // kind 0 is an output group.
            sendName(1, row + 100, value);
        } else if (command == 76) {
            sendName(0, row + 100, value);
        } else if (command == 56) {
            libraryCodec.setName(row + 100, value);
        }
    }
}
/**
 * Routes a binary block by target and command. Target 100 carries meters, decoded here; target 102
 * carries views and info blocks, most passed to the parsers above with row as the channel or bus;
 * targets 70 and 80 carry player and recorder blocks. Failed length checks log and return without
 * changes, but a VU payload shorter than its masks announce throws RuntimeException from the
 * decoder.
 */
public void handleBlobMessage(int target, int row, int command, byte[] data) {
    if (target == 100) {
        if (command == 1) {
            // RTA needs exactly 256 bytes.
            if (data.length != 256) {
                String message = String.format("Bad RTA message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 256});
                Log.d("onRTAMessage", message);
                return;
            }
            float[] values = new float[data.length];
            for (int i = 0; i < values.length; i++) {
                // Signed bytes divided by 125: 100 gives 0.8 and 125 gives 1.0, while raw bytes
                // above 127 arrive negative.
                values[i] = data[i] / 125.0f;
            }
            ArrayList<MeterListener> listeners = meterListeners;
            if (listeners != null) {
                for (MeterListener listener : listeners) {
                    listener.onValuesChanged(values);
                }
            }
            return;
        }
        if (command == 0) {
            if (data.length < 32) {
                String message = String.format("Bad VuMeter message data length:%1$d (expected at least %2$d)", new Object[]{Integer.valueOf(data.length), 32});
                Log.d("onBlobMessage", message);
                return;
            }
            VuMeterDecoder meter = this.scratch;
            // Meter values start at byte 32, and the decoder consumes one byte per set mask bit,
            // in bit order.
            meter.offset = 32;
            // Each set bit in the mask bytes marks a meter value present in the payload.
            int maskStart = VuMeterDecoder.baseOffset;
            int bit = 0;
            // Eight dB mask bytes give bits 0–63: 0–19 are input channels 1–20; 20–27 are group 1
            // channels 21–24 with bit % 2 as the cell position, so bit 21 is channel 21, position
            // 1; 28–31 are cell 0 of groups 2–5; 32–41 are mixes 1–10 in group 26; 42–43 the main
            // bus positions 0 and 1. Set bits above 43 still consume a byte.
            for (int maskIndex = 0; maskIndex < 8; maskIndex++) {
                byte mask = data[maskStart + maskIndex];
                byte flag = 1;
                // flag walks 1, 2, … 64, then (byte) 128 = -128, then shifts to 0, ending after
                // eight bits; the & test still works for the sign bit because both sides
                // sign-extend the same way.
                while (flag != 0) {
                    if ((mask & flag) == flag) {
                        if (bit < 20) {
                            meter.decodeDb(this, data, 1, bit + 1, 0);
                        } else if (bit < 28) {
                            meter.decodeDb(this, data, 1, ((bit - 20) / 2) + 20 + 1, bit % 2);
                        } else if (bit < 32) {
                            meter.decodeDb(this, data, ((bit - 20) - 8) + 2, 0, 0);
                        } else if (bit < 42) {
                            meter.decodeDb(this, data, 26, (((bit - 20) - 8) - 4) + 1, 0);
                        } else if (bit < 44) {
                            meter.decodeDb(this, data, 0, 0, (((bit - 20) - 8) - 4) - 10);
                        }
                        meter.offset++;
                    }
                    flag = (byte) (flag << 1);
                    bit++;
                }
            }
            // Five linear mask bytes at VuMeterDecoder.dataOffset: bits 0–19 go to group 37
            // channels 1–20 and bits 20–35 to group 38 channels 1–16; other set bits only consume
            // a byte.
            int linearMaskStart = VuMeterDecoder.dataOffset;
            int linearBit = 0;
            for (int maskIndex = 0; maskIndex < 5; maskIndex++) {
                byte mask = data[linearMaskStart + maskIndex];
                byte flag = 1;
                while (flag != 0) {
                    if ((mask & flag) == flag) {
                        if (linearBit < 20) {
                            meter.decodeLinear(this, data, 37, linearBit + 1, 0);
                        } else if (linearBit < 36) {
                            meter.decodeLinear(this, data, 38, (linearBit - 20) + 1, 0);
                        }
                        meter.offset++;
                    }
                    flag = (byte) (flag << 1);
                    linearBit++;
                }
            }
            // Two more mask bytes at endOffset: bits 0–1 set positions 0 and 1 of cell 0 in group
            // 40, bits 2–9 go to group 39 channels 1–8.
            int extraMaskStart = VuMeterDecoder.endOffset;
            int extraBit = 0;
            for (int maskIndex = 0; maskIndex < 2; maskIndex++) {
                byte mask = data[extraMaskStart + maskIndex];
                byte flag = 1;
                while (flag != 0) {
                    if ((mask & flag) == flag) {
                        if (extraBit < 2) {
                            meter.decodeLinear(this, data, 40, 0, extraBit);
                        } else if (extraBit < 10) {
                            meter.decodeLinear(this, data, 39, (extraBit - 2) + 1, 0);
                        }
                        meter.offset++;
                    }
                    flag = (byte) (flag << 1);
                    extraBit++;
                }
            }
            return;
        }
        return;
    }
    if (target == 102) {
        if (command == 1) {
            // In Chan Info needs 512 bytes; the fields read here end at byte 440.
            if (data.length < 512) {
                String message = String.format("Bad In Chan Info message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 512});
                Log.d("onBlobMessage", message);
                return;
            }
            // row 0 is input channel 1; odd channels also set the pair link flag from byte 20.
            int channelIndex = row + 1;
            Clip cell = getOrCreateCell(1, channelIndex, 0);
            Channel channel = cell.track;
            byte kind = data[0];
            float fader = ByteReader.readFloat(data, 4);
            float pan = ByteReader.readFloat(data, 8);
            float treble = ByteReader.readFloat(data, 12);
            float level = ByteReader.readFloat(data, 16);
            boolean gateFlag = data[20] != 0;
            boolean hidden = data[21] != 0;
            String name = ByteReader.readString(data, 22, 32);
            boolean frozen = data[54] != 0;
            boolean selected = data[55] != 0;
            byte mode = data[56];
            byte selection = data[57];
            if (channelIndex % 2 == 1) {
                setGateFlag(1, channelIndex, gateFlag, null);
            }
            ValueHelper.apply(fader, cell, null, pan, null);
            cell.setHidden(hidden, null, null);
            cell.setSelected(selected, null);
            cell.setFrozen(frozen, null, null);
            // Byte 56 goes to setMode, float 16 to setLevel and float 12 to setTreble; all reach
            // primaryListeners.
            channel.setMode((int) mode, null);
            channel.setLevel(Float.valueOf(level), null);
            channel.setTreble(Float.valueOf(treble), null);
            setInputName(channelIndex, name);
            channel.setSelection((int) selection, null);
            // Preamp fields at 60–75: enabled 60, the float at 64 to setPan, gain 68, bypass 72
            // and active 73.
            boolean compEnabled = data[60] != 0;
            channel.setPan(Float.valueOf(ByteReader.readFloat(data, 64)), null);
            channel.setEnabled(compEnabled, null, null);
            float gain = ByteReader.readFloat(data, 68);
            boolean bypass = data[72] != 0;
            boolean active = data[73] != 0;
            channel.setGain(Float.valueOf(gain), null);
            channel.setBypass(bypass, null);
            channel.setActive(active, null);
            // Gate fields at 76–99 follow the parseInputGateMessage layout shifted by 76.
            boolean rangeEnabled = data[76] != 0;
            int width = ByteReader.readInt(data, 80);
            float minValue = ByteReader.readFloat(data, 96);
            float pivot = ByteReader.readFloat(data, 92);
            float mix = ByteReader.readFloat(data, 84);
            float maxValue = ByteReader.readFloat(data, 88);
            channel.setArmed(rangeEnabled, null, null);
            channel.setMix(Float.valueOf(mix), null);
            channel.setMaxValue(Float.valueOf(maxValue), null);
            channel.setMinValue(Float.valueOf(minValue), null);
            channel.setPivot(Float.valueOf(pivot), null);
            channel.setWidth(width, null);
            // Dynamics fields at 100–135 follow the onInputDynView layout shifted by 100.
            boolean inverted = data[100] != 0;
            int hue = ByteReader.readInt(data, 104);
            float release = ByteReader.readFloat(data, 108);
            float alpha = ByteReader.readFloat(data, 112);
            float weight = ByteReader.readFloat(data, 116);
            float bass = ByteReader.readFloat(data, 120);
            float beta = ByteReader.readFloat(data, 124);
            float gamma = ByteReader.readFloat(data, 128);
            boolean fixed = data[132] != 0;
            byte gap = data[133];
            channel.setInverted(inverted, null, null);
            channel.setWeight(Float.valueOf(weight), null);
            channel.setBass(Float.valueOf(bass), null);
            channel.setFaderLevel(release, null);
            channel.setAlpha(Float.valueOf(alpha), null);
            channel.setBeta(Float.valueOf(beta), null);
            channel.setGamma(Float.valueOf(gamma), null);
            channel.setFixed(fixed, null);
            channel.setGap((int) gap, null);
            channel.setHue(hue, null);
            // EQ header at 136–143 and four 20-byte bands from 144, the onInputPeqView layout
            // shifted by 136.
            boolean sendsActive = data[136] != 0;
            int lastIndex = ByteReader.readInt(data, 140);
            int offset = 144;
            channel.setActive(sendsActive, null, null);
            channel.setLastIndex(lastIndex, null);
            for (int keyframe = 0; keyframe < 4; keyframe++) {
                byte keyframeIndex = data[offset];
                offset++;
                int valuePos = offset + 3;
                float keyframeValue = ByteReader.readFloat(data, valuePos);
                int lowPos = valuePos + 4 + 4;
                float lowValue = ByteReader.readFloat(data, lowPos);
                int midPos = lowPos + 4;
                float midValue = ByteReader.readFloat(data, midPos);
                offset = midPos + 4;
                channel.setKeyframeIndex(keyframe, (int) keyframeIndex, null);
                channel.setKeyframeValue(keyframe, Float.valueOf(keyframeValue), null);
                channel.setLowValue(keyframe, Float.valueOf(lowValue), null);
                channel.setMidValue(keyframe, Float.valueOf(midValue), null);
            }
            // Four 12-byte send records from 224 go to groups 2–5; then 48 bytes are skipped, and
            // ten records from 320 go to groups 6–15.
            for (int bus = 0; bus < 4; bus++) {
                float sendFader = ByteReader.readFloat(data, offset);
                offset += 4;
                float sendPan = ByteReader.readFloat(data, offset);
                int pos = offset + 4;
                boolean sendHidden = data[pos] != 0;
                boolean sendFrozen = data[++pos] != 0;
                boolean sendSelected = data[++pos] != 0;
                pos++;
                offset = pos + 1;
                Clip sendCell = getOrCreateCell(bus + 2, channelIndex, 0);
                ValueHelper.apply(sendFader, sendCell, null, sendPan, null);
                sendCell.setHidden(sendHidden, null, null);
                sendCell.setSelected(sendSelected, null);
                sendCell.setFrozen(sendFrozen, null, null);
            }
            offset += 48;
            for (int mixIndex = 0; mixIndex < 10; mixIndex++) {
                float sendFader = ByteReader.readFloat(data, offset);
                offset += 4;
                float sendPan = ByteReader.readFloat(data, offset);
                int pos = offset + 4;
                boolean sendHidden = data[pos] != 0;
                boolean sendFrozen = data[++pos] != 0;
                boolean sendSelected = data[++pos] != 0;
                pos++;
                offset = pos + 1;
                Clip sendCell = getOrCreateCell(mixIndex + 6, channelIndex, 0);
                ValueHelper.apply(sendFader, sendCell, null, sendPan, null);
                sendCell.setHidden(sendHidden, null, null);
                sendCell.setSelected(sendSelected, null);
                sendCell.setFrozen(sendFrozen, null, null);
            }
            return;
        }
        if (command == 2) {
            // Command 2 passes row as the bus number; command 3 adds 2, so its row 0 is mix slot
            // 1.
            onMainMixOut(row, data);
            return;
        }
        if (command == 3) {
            onMainMixOut(row + 2, data);
            return;
        }
        if (command == 100) {
            // 1672 bytes: twenty 56-byte input records, four 12-byte FX-return records at 1120,
            // four 56-byte records for cells 25–28 at 1168, four 52-byte records at 1392 that are
            // read past, the main bus at 1600 and twenty link bytes at 1652.
            if (data.length < 1672) {
                String message = String.format("Bad Fader Input View message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 1672});
                Log.d("onBlobMessage", message);
                return;
            }
            int channelIndex = 0;
            int offset = 0;
            // Input record: fader 0, pan 4, two floats read past, link flag 16, hidden 17, name
            // 18–49, frozen 50, selected 51, a kind byte 52, selection 53 and two padding bytes.
            while (channelIndex < 20) {
                float fader = ByteReader.readFloat(data, offset);
                offset += 4;
                float pan = ByteReader.readFloat(data, offset);
                int pos = offset + 4;
                ByteReader.readFloat(data, pos);
                pos += 4;
                ByteReader.readFloat(data, pos);
                pos += 4;
                boolean gateFlag = data[pos] != 0;
                boolean hidden = data[++pos] != 0;
                pos++;
                String name = ByteReader.readString(data, pos, 32);
                pos += 32;
                boolean frozen = data[pos] != 0;
                boolean selected = data[++pos] != 0;
                pos++;
                byte kind = data[pos];
                pos++;
                byte selection = data[pos];
                offset = pos + 1 + 2;
                channelIndex++;
                Clip cell = getOrCreateCell(1, channelIndex, 0);
                Channel track = cell.track;
                // Only odd channels carry the pair link flag.
                if (channelIndex % 2 == 1) {
                    setGateFlag(1, channelIndex, gateFlag, null);
                }
                ValueHelper.apply(fader, cell, null, pan, null);
                cell.setHidden(hidden, null, null);
                cell.setSelected(selected, null);
                cell.setFrozen(frozen, null, null);
                setInputName(channelIndex, name);
                track.setSelection((int) selection, null);
            }
            for (int extra = 0; extra < 4; extra++) {
                float fader = ByteReader.readFloat(data, offset);
                offset += 4;
                float pan = ByteReader.readFloat(data, offset);
                int pos = offset + 4;
                boolean hidden = data[pos] != 0;
                boolean frozen = data[++pos] != 0;
                boolean selected = data[++pos] != 0;
                pos++;
                offset = pos + 1;
                Clip cell = getOrCreateCell(1, extra + 21, 0);
                ValueHelper.apply(fader, cell, null, pan, null);
                cell.setHidden(hidden, null, null);
                cell.setSelected(selected, null);
                cell.setFrozen(frozen, null, null);
            }
            // Records for cells 25–28: a 32-byte name, 16 bytes read past, a rotation float at +48
            // and a hidden flag at +52.
            for (int return_ = 0; return_ < 4; return_++) {
                ByteReader.readString(data, offset, 32);
                offset += 32;
                int pos = offset + 16;
                float rotation = ByteReader.readFloat(data, pos);
                pos += 4;
                boolean hidden = data[pos] != 0;
                pos++;
                offset = pos + 3;
                Clip cell = getOrCreateCell(1, return_ + 24 + 1, 0);
                cell.setRotation(Float.valueOf(rotation), null);
                cell.setHidden(hidden, null, null);
            }
            for (int skipped = 0; skipped < 4; skipped++) {
                ByteReader.readString(data, offset, 32);
                offset += 32;
                int pos = offset + 16;
                byte kind = data[pos];
                offset = pos + 1 + 3;
            }
            float mainFader = ByteReader.readFloat(data, offset);
            offset += 4;
            float mainPan = ByteReader.readFloat(data, offset);
            int pos = offset + 4;
            float speed = ByteReader.readFloat(data, pos);
            pos += 4;
            byte kind = data[pos];
            pos++;
            boolean hidden = data[pos] != 0;
            pos++;
            String name = ByteReader.readString(data, pos, 32);
            pos += 32;
            boolean frozen = data[pos] != 0;
            pos++;
            boolean selected = data[pos] != 0;
            pos++;
            boolean dimmed = data[pos] != 0;
            boolean solo = data[++pos] != 0;
            boolean locked = data[++pos] != 0;
            pos++;
            byte volume = data[pos];
            Clip mainCell = getOrCreateCell(0, 0, 0);
            Channel mainTrack = mainCell.track;
            int flagOffset = pos + 1;
            ValueHelper.apply(mainFader, mainCell, null, mainPan, null);
            mainCell.setHidden(hidden, null, null);
            mainCell.setSelected(selected, null);
            mainCell.setFrozen(frozen, null, null);
            // As in the other main and mix blocks, frozen also sets the channel's muted flag and
            // selected its flipped flag.
            mainTrack.setHidden(dimmed, null);
            mainTrack.setSolo(solo, null);
            mainTrack.setMuted(frozen, null);
            mainTrack.setFlipped(selected, null);
            mainTrack.setSpeed(Float.valueOf(speed), null);
            mainTrack.setLocked(locked, null);
            setChannelName(0, 0, name, null, null);
            mainTrack.setVolume((int) volume, null);
            int slot = 0;
            // The last twenty bytes go to the two-argument setActive of input channels 1–20.
            while (slot < 20) {
                boolean slotActive = data[flagOffset] != 0;
                flagOffset++;
                slot++;
                getSlot(1, slot).setActive(slotActive, null);
            }
            return;
        }
        if (command == 101) {
            // 292 bytes: twenty 12-byte send records for group row + 2, then the effect's cell 0
            // with rotation at 240 and the hidden flag at 253.
            if (data.length < 292) {
                String message = String.format("Bad Fader Fx View message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 292});
                Log.d("onBlobMessage", message);
                return;
            }
            int channelIndex = 0;
            int offset = 0;
            while (channelIndex < 20) {
                float fader = ByteReader.readFloat(data, offset);
                offset += 4;
                float pan = ByteReader.readFloat(data, offset);
                int pos = offset + 4;
                boolean hidden = data[pos] != 0;
                boolean frozen = data[++pos] != 0;
                boolean selected = data[++pos] != 0;
                pos++;
                offset = pos + 1;
                channelIndex++;
                Clip cell = getOrCreateCell(row + 2, channelIndex, 0);
                ValueHelper.apply(fader, cell, null, pan, null);
                cell.setHidden(hidden, null, null);
                cell.setSelected(selected, null);
                cell.setFrozen(frozen, null, null);
            }
            float rotation = ByteReader.readFloat(data, offset);
            offset += 4;
            int pos = offset + 9;
            boolean hidden = data[pos] != 0;
            pos++;
            ByteReader.readString(data, pos, 32);
            Clip fxCell = getOrCreateCell(row + 2, 0, 0);
            fxCell.setRotation(Float.valueOf(rotation), null);
            fxCell.setHidden(hidden, null, null);
            return;
        }
        if (command == 102) {
            // 340 bytes: twenty 12-byte sends and four FX-return sends into group row + 6, then
            // mix row + 1 of group 26 from byte 288.
            if (data.length < 340) {
                String message = String.format("Bad Fader Mix View message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 340});
                Log.d("onBlobMessage", message);
                return;
            }
            int channelIndex = 0;
            int offset = 0;
            while (channelIndex < 20) {
                float fader = ByteReader.readFloat(data, offset);
                offset += 4;
                float pan = ByteReader.readFloat(data, offset);
                int pos = offset + 4;
                boolean hidden = data[pos] != 0;
                boolean frozen = data[++pos] != 0;
                boolean selected = data[++pos] != 0;
                pos++;
                offset = pos + 1;
                channelIndex++;
                Clip cell = getOrCreateCell(row + 6, channelIndex, 0);
                ValueHelper.apply(fader, cell, null, pan, null);
                cell.setHidden(hidden, null, null);
                cell.setSelected(selected, null);
                cell.setFrozen(frozen, null, null);
            }
            for (int extra = 0; extra < 4; extra++) {
                float fader = ByteReader.readFloat(data, offset);
                offset += 4;
                float pan = ByteReader.readFloat(data, offset);
                int pos = offset + 4;
                boolean hidden = data[pos] != 0;
                boolean frozen = data[++pos] != 0;
                boolean selected = data[++pos] != 0;
                pos++;
                offset = pos + 1;
                Clip cell = getOrCreateCell(row + 6, extra + 21, 0);
                ValueHelper.apply(fader, cell, null, pan, null);
                cell.setHidden(hidden, null, null);
                cell.setSelected(selected, null);
                cell.setFrozen(frozen, null, null);
            }
            float mixFader = ByteReader.readFloat(data, offset);
            offset += 4;
            float mixPan = ByteReader.readFloat(data, offset);
            int pos = offset + 4;
            float speed = ByteReader.readFloat(data, pos);
            pos += 4;
            byte kind = data[pos];
            pos++;
            boolean hidden = data[pos] != 0;
            pos++;
            String name = ByteReader.readString(data, pos, 32);
            pos += 32;
            boolean frozen = data[pos] != 0;
            pos++;
            boolean selected = data[pos] != 0;
            pos++;
            boolean dimmed = data[pos] != 0;
            boolean solo = data[++pos] != 0;
            int mixIndex = row + 1;
            Clip mixCell = getOrCreateCell(26, mixIndex, 0);
            Channel mixTrack = mixCell.track;
            ValueHelper.apply(mixFader, mixCell, null, mixPan, null);
            mixCell.setHidden(hidden, null, null);
            mixCell.setSelected(selected, null);
            mixCell.setFrozen(frozen, null, null);
            mixTrack.setHidden(dimmed, null);
            mixTrack.setSolo(solo, null);
            mixTrack.setMuted(frozen, null);
            mixTrack.setFlipped(selected, null);
            mixTrack.setSpeed(Float.valueOf(speed), null);
            setChannelName(26, mixIndex, name, null, null);
            return;
        }
        if (command == 105) {
            // 520 bytes: ten 52-byte records for mixes 1–10 of group 26; odd mixes also set the
            // pair flag from byte 12 of their record.
            if (data.length < 520) {
                String message = String.format("Bad Fader Outputs View message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 520});
                Log.d("onBlobMessage", message);
                return;
            }
            int outputIndex = 0;
            int offset = 0;
            while (outputIndex < 10) {
                float fader = ByteReader.readFloat(data, offset);
                offset += 4;
                float pan = ByteReader.readFloat(data, offset);
                int pos = offset + 4;
                float speed = ByteReader.readFloat(data, pos);
                pos += 4;
                boolean sideFlag = data[pos] != 0;
                boolean hidden = data[++pos] != 0;
                pos++;
                String name = ByteReader.readString(data, pos, 32);
                pos += 32;
                boolean frozen = data[pos] != 0;
                pos++;
                boolean selected = data[pos] != 0;
                pos++;
                boolean dimmed = data[pos] != 0;
                boolean solo = data[++pos] != 0;
                pos++;
                offset = pos + 2;
                outputIndex++;
                Clip cell = getOrCreateCell(26, outputIndex, 0);
                Channel track = cell.track;
                if (outputIndex % 2 == 1) {
                    setSideFlag(26, outputIndex, sideFlag, null);
                }
                ValueHelper.apply(fader, cell, null, pan, null);
                cell.setHidden(hidden, null, null);
                cell.setSelected(selected, null);
                cell.setFrozen(frozen, null, null);
                track.setHidden(dimmed, null);
                track.setSolo(solo, null);
                track.setMuted(frozen, null);
                track.setFlipped(selected, null);
                track.setSpeed(Float.valueOf(speed), null);
                setChannelName(26, outputIndex, name, null, null);
            }
            return;
        }
        if (command == 4) {
            // 136 bytes: effect cell fields, then index ints at 60, 64 and 68, then sixteen
            // duration floats from 72.
            if (data.length < 136) {
                String message = String.format("Bad Fx View message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 136});
                Log.d("onBlobMessage", message);
                return;
            }
            byte kind = data[0];
            float rotation = ByteReader.readFloat(data, 4);
            float firstParam = ByteReader.readFloat(data, 8);
            float secondParam = ByteReader.readFloat(data, 12);
            byte fxType = data[16];
            boolean hidden = data[17] != 0;
            String fxName = ByteReader.readString(data, 18, 32);
            byte fxFlagA = data[50];
            byte fxFlagB = data[51];
            byte fxFlagC = data[52];
            byte fxFlagD = data[53];
            int reserved = ByteReader.readInt(data, 56);
            int startIndex = ByteReader.readInt(data, 60);
            int priority = ByteReader.readInt(data, 64);
            int endIndex = ByteReader.readInt(data, 68);
            float[] durations = new float[16];
            int offset = 72;
            for (int i = 0; i < durations.length; i++) {
                durations[i] = ByteReader.readFloat(data, offset);
                offset += 4;
            }
            Clip fxCell = getOrCreateCell(row + 2, 0, 0);
            fxCell.setRotation(Float.valueOf(rotation), null);
            fxCell.setHidden(hidden, null, null);
            int fxIndex = row + 1;
            Channel slot = getSlot(fxIndex <= 2 ? 33 : 34, fxIndex);
            slot.setEndIndex(endIndex, null);
            slot.setPriority(priority, null);
            slot.setStartIndex(startIndex, null);
            // Durations are passed one-based; Channel.durations holds ten, so selectors 11–16 are
            // dropped by setDuration's bounds check.
            int step = 0;
            while (step < durations.length) {
                step++;
                slot.setDuration(step, durations[step - 1], null);
            }
            return;
        }
        if (command == 16) {
            onPresetNames(row, data);
            return;
        }
        if (command == 5) {
            parsePlayerMessage(data);
            return;
        }
        if (command == 30) {
            parseSongList(data);
            return;
        }
        if (command == 29) {
            onRuntimeInfo(data);
            return;
        }
        if (command == 6) {
            parseRecorderMessage(data);
            return;
        }
        if (command == 33) {
            onRecorderSongList(data);
            return;
        }
        if (command == 32) {
            onRecorderRuntimeInfo(data);
            return;
        }
        if (command == 116) {
            parsePreAmpMessage(row, data);
            return;
        }
        if (command == 117) {
            parseInputGateMessage(row, data);
            return;
        }
        if (command == 119) {
            onInputPeqView(row, data);
            return;
        }
        if (command == 118) {
            onInputDynView(row, data);
            return;
        }
        if (command == 121) {
            onOutputChanView(row, data);
            return;
        }
        if (command == 122) {
            parseOutputPeqView(row, data);
            return;
        }
        if (command == 124) {
            onDynView(row, data);
            return;
        }
        if (command == 123) {
            onGeqView(row, data);
            return;
        }
        if (command == 120) {
            parseSendsView(row, data);
            return;
        }
        if (command == 10) {
            onDcaGroupInfo(row, data);
            return;
        }
        if (command == 37) {
            parseMuteGroups(row, data);
            return;
        } else if (command == 0) {
            onGlobalInfo(data);
            return;
        } else {
            return;
        }
    }
    // Target 70 is player data: command 5 is the player block, 3 the song list.
    if (target == 70) {
        if (command == 5) {
            parsePlayerMessage(data);
            return;
        } else {
            if (command == 3) {
                parseSongList(data);
                return;
            }
            return;
        }
    }
    // Target 80 is recorder data: command 2 is the recorder block, 1 the song list.
    if (target == 80) {
        if (command == 2) {
            parseRecorderMessage(data);
        } else if (command == 1) {
            onRecorderSongList(data);
        }
    }
}
    public ArrayList<TickListener> tickValueListeners = new ArrayList<>();
    public ArrayList<StateListener> stateListeners = new ArrayList<>();
    public ArrayList<ToggleListener> toggleListeners;
    public ArrayList<SwitchListener> switchListeners;
    public ArrayList<TextListener> infoListeners;
    public ArrayList<ViewListener> noticeListeners;
    /**
     * Null until setConnectionMode first runs.
     */
    public DeviceConnection.ConnectionMode connectionMode;
    /**
     * Set by onGlobalInfo when the key's third field is 100 or less; getVersionText then reports
     * recovery mode.
     */
    public boolean pending;
    /**
     * Last key string from global info, shown by getVersionText.
     */
    public String currentKey;
    public PresetLibrary auxBus;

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

    /**
     * Channel.faders listeners: setSelection calls onModeChanged, setInverted onInverted,
     * setEnabled onEnabled, the three-argument setActive onFlagH, setArmed onArmed, and
     * Clip.setFrozen onBypassChanged.
     */
    public interface FlagListener {
        void onModeChanged(int n);

        void onInverted(boolean set);

        void onEnabled(boolean set);

        void onFlagH(boolean set);

        void onArmed(boolean set);

        void onBypassChanged(boolean set);
    }

    /**
     * Told of mode and link changes by setConnectionMode and setLinkState, and of each new key by
     * onGlobalInfo through onVersionChanged.
     */
    public interface ClockListener {
        public void onLinkStateChanged(DeviceConnection.LinkState state);

        public void onConnectionModeChanged(DeviceConnection.ConnectionMode mode);

        public void onVersionChanged(String version);
    }

    /**
     * Channel.automations listeners: setEndIndex calls onEndIndexChanged, setDuration onIndexLevel
     * with the one-based selector, setStartIndex onIndexStop and setPriority onIndexChanged.
     */
    public interface LevelListener {
        void onEndIndexChanged(int value);

        void onIndexLevel(int channel, float level);

        void onIndexStop(int channel);

        void onIndexChanged(int value);
    }

    /**
     * Channel.meters listeners: setZOrder calls onGainIndex, setPosition onGainValue and
     * setReversed onGainEnabled.
     */
    public interface FloatListener2 {
        void onGainIndex(int channel);

        void onGainValue(int channel, float level);

        void onGainEnabled(boolean set);
    }

    /**
     * Channel.dynamics listeners: setLastIndex calls onPanIndex, setMidValue onMidValueChanged,
     * setKeyframeIndex onPanPair, the three-argument setActive onPanEnabled, setKeyframeValue
     * onPanValue and setLowValue onLowValueChanged.
     */
    public interface SendListener {
        void onPanIndex(int bit);

        void onMidValueChanged(int bit, float f);

        void onPanPair(int bit, int set);

        void onPanEnabled(boolean set);

        void onPanValue(int channel, float level);

        void onLowValueChanged(int bit, float f);
    }

    /**
     * Channel.eqGains listeners: setSpread calls onEqBandMid, setEqPosition onEqIndex,
     * setLockedState onEqEnabled, setOffset onEqBandLow, setRatio onEqBandHigh, setScale
     * onEqBandTop and setDecay onEqFloat.
     */
    public interface FloatListener {
        void onEqBandMid(float f);

        void onEqIndex(int value);

        void onEqEnabled(boolean set);

        void onEqBandLow(float f);

        void onEqBandHigh(float f);

        void onEqBandTop(float f);

        void onEqFloat(float f);
    }

    /**
     * Channel.colorListeners: setGamma calls onDynRelease, setGap onCountChanged, setFixed
     * onDynFlag, setFaderLevel onLevelChanged, setHue onDynIndex, setInverted onDynEnabled,
     * setAlpha onAlphaChanged, setBeta onBetaChanged, setBass onBiasChanged and setWeight
     * onDynRatio.
     */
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

    /**
     * Channel.eqBands listeners: setMinValue calls onDecayChanged, setWidth onParamIndexChanged,
     * setArmed onActiveChanged, setMix onAmountChanged, setMaxValue onAttackChanged and setPivot
     * onPivotChanged.
     */
    public interface RangeListener {
        void onDecayChanged(float value);

        void onParamIndexChanged(int index);

        void onActiveChanged(boolean set);

        void onAmountChanged(float value);

        void onAttackChanged(float value);

        void onPivotChanged(float value);
    }

    /**
     * Channel.primaryListeners: setLevel calls onCompFloat, setMode onCompIndex, setValueAt
     * onCompPair, setEnabled onCompEnabled, setGain onCompLow, setTreble onCompHigh, the
     * two-argument setActive onCompFlagA, setPan onCompMakeup and setBypass onCompFlagB.
     */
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

    /**
     * Recorder listeners: setBus sends onRecorderStateChanged, setArm onArmedChanged,
     * setRecorderLevel onCountChanged, and parseRecorderMessage the mode, rank and name.
     */
    public interface ChannelListener {

        void onRecorderStateChanged(int code);

        void onRecorderNameChanged(String name);

        void onRouteNameIndex(String name, int index);

        void onArmedChanged(boolean active);

        void onRankChanged(int rank);

        void onCountChanged(int count);

        void onRecorderModeChanged(int mode);
    }

    public interface MessageTextListener {
        void onMessageCode(int code);

        void onMessageText(boolean first, String text);

        void onMessageId(int id);
    }

    /**
     * Player and status listeners held in controlListeners and messageListeners; the setters,
     * parsePlayerMessage, parseSongList and setStatus show which call comes from where.
     */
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

        void onGateModeChanged(int mode);
    }

    public interface GroupIndexListener {

        public void onChannelChanged(int channel);

        public void onGroupChanged(int index);

        public void onPageChanged(int index);

        public void onBandChanged(int band);

    }


    /**
     * onSlotChanged reports mute-group changes from setChannelValue and onSlotUpdated DCA changes
     * from setSlotValue, each with the ProgramId group, number and new value.
     */
    public interface TripleIntListener {
        void onSlotChanged(int channel, int page, int store);

        void onSlotUpdated(int channel, int page, int id);
    }



    /**
     * Decodes 421 bytes of fixed fields running from 0 to 420, strings padded to their field
     * width. Three of them are applied: the 16-byte key at 166, the byte at 310 through
     * setSelection and the byte at 317 through setMessageId.
     */
    public void onGlobalInfo(byte[] data) {
        if (data.length < 421) {
            Log.d("onBlobMessage",
                    String.format("Bad Global Info message data length:%1$d (expected %2$d)", data.length,
                            421));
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
        // From 310 on, single bytes follow; they are signed, so a raw 200 reaches setSelection as
        // -56.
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
        // A new key also recomputes pending: "1.0.42" sets it, while "1.0.150" or a key without a
        // numeric third field clears it. Clock listeners hear the new key, with null entries
        // skipped.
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
                    observer.onVersionChanged(presetKey);
                }
            }
        }


        "0".equals(configName);

        setSelection(programId, null);
        setMessageId(recordY, null);
    }

    /**
     * Decodes 56 bytes: a 32-byte name, four 32-bit membership masks from 32, and further fields
     * from 48. Works like parseMuteGroups but on ProgramId.bankIndex through setSlotValue; DCA row
     * r is group r + 1.
     */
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
                // Only changes are written: a set bit moves the channel into this group, and a
                // clear bit moves it to 0 only when it was in this group.
                if (mode != null && assigned != (mode.bankIndex == groupId)) {
                    setSlotValue(index, assigned ? groupId : 0, (TripleIntListener) null);
                }
            }
        }
    }

    public void onMeterUpdate(int channel, int programIndex, int side, Float[] values) {}

    /**
     * Maps a one-bit mask to its one-based bit position for bits 0–3: 1 gives 1, 2 gives 2, 4
     * gives 3 and 8 gives 4; 0 and any other value, including masks with more than one bit, give
     * 0.
     */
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

    /**
     * Reads meter bytes at a shared cursor: handleBlobMessage sets offset to the first value and
     * bumps it once per set mask bit, and both decoders read the byte at offset without moving it.
     */
    public static class VuMeterDecoder {
        /**
         * Mask bytes start here; dataOffset and endOffset are computed from it once when the class
         * loads, so changing it later does not move them.
         */
        public static int baseOffset;
        public static int headerSize = 8;
        public static int entrySize = 5;
        /**
         * With the defaults these are 8 and 13: the linear masks follow the eight dB masks, and
         * the extra masks follow the five linear ones.
         */
        public static int dataOffset = baseOffset + headerSize;
        public static int endOffset = dataOffset + entrySize;
        public int offset;

        private VuMeterDecoder() {}

        /**
         * Converts a signed byte to a linear level: 0 stays 0, otherwise 10^((raw / 125 - 1) * 3).
         * raw 125 gives 1.0 and raw 100 gives 10^-0.6, about 0.25. A cursor past the end logs and
         * throws RuntimeException.
         */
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
            dispatcher.getOrCreateCell(channel, program, side).setOpacity(Float.valueOf(level));
        }

        /**
         * Divides the signed byte by 125, so 125 gives 1.0 and 63 about 0.5; the bounds rule is
         * the same as in decodeDb.
         */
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
            dispatcher.getOrCreateCell(channel, program, side).setOpacity(Float.valueOf(level));
        }
    }

    /**
     * Result of buildChannelLayout: inputs holds all choices, outputs only the enabled ones.
     */
    public static class ChannelLayout {
        public ChannelLayout(Choice[] inputs, Choice[] outputs) {
            this.inputs = inputs;
            this.outputs = outputs;
        }

        public    Choice[] inputs;
        public    Choice[] outputs;
    }

    /**
     * A named choice carrying the running index buildChannelLayout assigns; toString gives the
     * name.
     */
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

    /**
     * All channels of one group, indexed by channel number and created on demand by channelAt.
     */
    public static class ChannelStrip extends ArrayList<Channel> {

        public final int pageIndex;
        public final ControlRef[] units;

        public ChannelStrip(int page) {
            pageIndex = page;

            // The codes match handleBlobMessage commands: input groups get 100, FX groups 101 with
            // group - 2 (the row that command maps back to this group), mix groups 102 with group
            // - 6, and group 26 gets 105; groups 35 and 36 list the player (5, 30) and recorder
            // (6, 33) commands. Other groups get null.
            units = DeviceConnection.isInputPage(page)
                    ? new ControlRef[]{new ControlRef(100, 0)} : DeviceConnection.isFxPage(page)
                    ? new ControlRef[]{new ControlRef(101, page - 2)} :
                    DeviceConnection.isMixPage(page)
                            ? new ControlRef[]{new ControlRef(102, page - 6)} :
                            page == 26 ? new ControlRef[]{new ControlRef(105, 0)} :
                                    page == 33 ? new ControlRef[]{new ControlRef(103, 0)} :
                                            page == 34 ? new ControlRef[]{new ControlRef(104, 0)} :
                                                    page == 35 ? new ControlRef[]{new ControlRef(5, 0), new ControlRef(30, 0)} :
                                                            page == 36 ? new ControlRef[]{new ControlRef(6, 0), new ControlRef(33, 0)} : null;

        }

        /**
         * Pads with nulls up to pos and builds the Channel on first use; the Channel constructor
         * may in turn build channel pos + 1 as its parent.
         */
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

    /**
     * A command code with the row it applies to.
     */
    public static class ControlRef {
        public final int code;
        public final int columnIndex;

        public ControlRef(int code, int columnIndex) {
            this.code = code;
            this.columnIndex = columnIndex;
        }


    }
    public ArrayList<SendListener> sendListeners;
    public int rowCount;
    /**
     * Last choice passed to setConnectionActive.
     */
    public boolean dimEnabled;
    public ArrayList<String> labelItems;
    public int depth;
    public int extent;
    public int limit;
    public int focusIndex;
    public int activeSlot;
    public int activePage;
    public String currentMode;
    public boolean initialized;
    public String[] channelLabels;
    public PresetLibrary inputBus;
    public PresetLibrary host;

    /**
     * Channel.propertyListeners: setSpeed calls onSpeedChanged, setVolume onVolumeChanged,
     * setChannelName onLabelChanged, setHidden onToggled, setFlipped onFlipped, setLocked
     * onLockChanged, setMuted onMuteChanged and setSolo onSoloChanged.
     */
    public interface ParamListener {
        void onSpeedChanged(float speed);

        void onVolumeChanged(int volume);

        void onLabelChanged(String label);

        void onToggled(boolean toggled);

        void onFlipped(boolean value);

        void onLockChanged(boolean locked);

        void onMuteChanged(boolean muted);

        void onSoloChanged(boolean solo);
    }

    public interface StateFlagListener {
        void onModeChanged(int value);

        void onBypassChanged(boolean value);

        void onInverted(boolean value);

        void onArmed(boolean value);

        void onEnabled(boolean value);

        void onStateChanged(boolean value);
    }

    public interface CompBypassListener {
        void onCompFloat(float value);

        void onCompIndex(int index);

        void onCompPair(int ch, int l);

        void onCompEnabled(boolean enabled);

        void onCompLow(float gain);

        void onCompHigh(float treble);

        void onCompFlagChanged(boolean flag);

        void onCompMakeup(float makeup);

        void onCompBypassChanged(boolean bypass);
    }

    public interface RouteIndexListener {
        void onBandChanged(int index);

        void onChannelChanged(int channelIndex);

        void onInputChanged(int index);

        void onOutputChanged(int index);
    }

    public interface EmptyListener {}

    public interface BoolStateListener {
        void onBoolChanged(boolean value);
    }

    /** Channel settings; while {@code muted} is set, every change is also applied to {@code parent}. */
    public static class Channel extends ArrayList<Clip> {
        /**
         * Used by the constructor for group 33: slot 1 starts with endIndex 0, any other slot with
         * 8.
         */
        public static final int[] defaultRouting = {0, 4, 8, 10};
        /** When set, every change is forwarded to {@link #parent}. */
        public boolean muted = false;
        public float gainValue = 0.0F;
        public float fadeTime = 0.29F;
        public boolean enabled = false;
        public boolean locked = false;
        public boolean active = false;
        public int mode = 0;
        /**
         * Sized like DeviceConnection.INPUT_SOURCES, as routing is.
         */
        public int[] inputValues = new int[DeviceConnection.INPUT_SOURCES.length];
        public float pan = 0.0F;
        public float balance = 0.0F;
        public boolean armed = false;
        public float pivot = 0.0F;
        public float minValue = 0.0F;
        public float mix = 0.7F;
        public float maxValue = 0.67F;
        /**
         * 666 here and in the other index fields is only a starting value; the setters compare
         * against it, so any other first value reaches listeners.
         */
        public int holdTime = 666;
        public boolean inverted = false;
        public float weight = 0.0F;
        public float bass = 0.01F;
        public float faderLevel = 0.74F;
        public float alpha = 0.48F;
        public float beta = 0.58F;
        public float gamma = 0.3859225F;
        public boolean fixed = false;
        public int gap = 0;
        public int hue = 666;
        /**
         * Listeners for the dynamics-style setters; ParamListener2 lists which setter calls what.
         */
        public ArrayList<ParamListener2> colorListeners = new ArrayList<>();
        public boolean lockedState = false;
        public float spread = 0.0F;
        public float offset = 0.0F;
        public float decay = 0.81F;
        public float scale = 1.0F;
        public float ratio = 0.5F;
        public int eqPosition = 666;
        public boolean activeFlag = false;
        public int activeIndex = 666;
        public boolean reversed = false;
        public int lastIndex = 666;
        /**
         * Thirty positions, all 0.5 after construction, written by setPosition.
         */
        public float[] positions = new float[30];
        public int startIndex = 0;
        public int endIndex = 0;
        public int zOrder = 666;
        public float[] durations = new float[10];
        public int selection = 666;
        public ArrayList<ParamListener> propertyListeners = new ArrayList<>();
        public boolean hidden = false;
        public boolean solo = false;
        public boolean mutedFlag = false;
        public boolean flipped = false;
        public float speed = 0.0F;
        public boolean lockedFlag = false;
        public int volume = 666;
        /**
         * The owning strip; strip holds the same object.
         */
        public final ChannelStrip group;
        public final int channelIndex;
        /**
         * MIX_LEVELS for output groups, GAIN_LEVELS otherwise; its length sets how many bands
         * envelopes holds.
         */
        public float[] levels;
        /**
         * One BandParams per band; the keyframe setters read and write these by band number.
         */
        public BandParams[] envelopes;
        /**
         * Command address for this channel, or null when its group and slot have none; anchor
         * holds the same object.
         */
        public final Anchor config;
        /**
         * Starts as getDefaultName and is updated by setChannelName.
         */
        public String caption;
        public Clip channel;
        /**
         * The channel at channelIndex + 1 in the same group when DeviceConnection.isValidPair
         * holds for this slot, else null.
         */
        public Channel parent;
        public int[] routing = new int[DeviceConnection.INPUT_SOURCES.length];
        /**
         * See EqListener for which setters call these.
         */
        public ArrayList<EqListener> primaryListeners = new ArrayList<>();
        /**
         * See RangeListener for which setters call these.
         */
        public ArrayList<RangeListener> eqBands = new ArrayList<>();
        /**
         * See LevelListener for which setters call these.
         */
        public ArrayList<LevelListener> automations = new ArrayList<>();
        /**
         * See FlagListener; Clip.setFrozen also notifies this list.
         */
        public ArrayList<FlagListener> faders = new ArrayList<>();
        /**
         * See FloatListener for which setters call these.
         */
        public ArrayList<FloatListener> eqGains = new ArrayList<>();
        /**
         * See SendListener for which setters call these.
         */
        public ArrayList<SendListener> dynamics = new ArrayList<>();
        /**
         * Set by the three-argument setActive.
         */
        public boolean engaged = false;
        /**
         * See FloatListener2 for which setters call these.
         */
        public ArrayList<FloatListener2> meters = new ArrayList<>();
        public static final int[] BAND_OFFSETS = {0, 4, 8, 10};
        public boolean inputActive = false;
        public float inputTrim = 0.0F;
        public float inputGain = 0.29F;
        public boolean phaseInverted = false;
        public boolean inputLinked = false;
        public boolean delayEnabled = false;
        public int inputSource = 0;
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
        public ArrayList<LevelListener> levelListeners = new ArrayList<>();
        public int flagIndex = 666;
        public ArrayList<FlagListener> flagListeners = new ArrayList<>();
        public ArrayList<StripListener> stripListeners = new ArrayList<>();
        public boolean soloed = false;
        public float fader = 0.0F;
        public boolean visible = false;
        public int statusIndex = 666;
        public final ChannelStrip strip;
        public float[] bandValues;
        public BandParams[] bands;
        public final Anchor anchor;
        public String label;
        public Clip clip;
        public Channel linked;

        /**
         * One band: index is written by setKeyframeIndex, decay by setKeyframeValue, attack by
         * setLowValue and midValue by setMidValue.
         */
        public static class BandParams {
            public int index;
            public float attack;
            public float decay;
            public float midValue;

            public BandParams(float attack, float decay, float midValue, int index) {
                this.index = index;
                this.attack = attack;
                this.decay = decay;
                this.midValue = midValue;
            }
        }

        public static class BandSpec {
            public int index;
            public float frequency;
            public float gain;
            public float width;

            public BandSpec(float frequency, float gain, float width, int index) {
                this.index = index;

                this.frequency = frequency;
                this.gain = gain;
                this.width = width;
            }
        }

        /**
         * Fills defaults by group: effect groups 33 and 34 seed their type indices and refresh the
         * effect label, every channel gets its band and position tables, then its command address,
         * default caption and parent. It calls getInstance and may build the next channel as
         * parent, so it must not run inside the dispatcher constructor.
         */
        public Channel(ChannelStrip strip, int index) {
            this.group = strip;
            this.strip = strip;
            this.channelIndex = index;
            if (groupIndex() == 33) {
                // Slot 1 starts at type 0 and slot 2 at type 8; updateLabel then names them "Hall"
                // and "Plate" through labelIndexes.
                this.endIndex = (index == 1) ? defaultRouting[0] : defaultRouting[2];
                getInstance().updateLabel(groupIndex(), this.channelIndex, this.startIndex, this.endIndex);
            } else if (groupIndex() == 34) {
                // Slot 3 starts with subcategory 1 and type 1, which updateLabel treats as a
                // delay; other slots start with subcategory 2 and type 0, a modulation type.
                this.startIndex = (index == 3) ? 1 : 2;
                this.endIndex = (this.startIndex == 1) ? 1 : ((this.startIndex == 2) ? 0 : this.endIndex);
                getInstance().updateLabel(groupIndex(), this.channelIndex, this.startIndex, this.endIndex);
            }
            this.levels = DeviceConnection.isOutputGroup(groupIndex()) ? DeviceConnection.MIX_LEVELS : DeviceConnection.GAIN_LEVELS;
            this.envelopes = new BandParams[this.levels.length];
            byte b1;
            for (b1 = 0; b1 < this.envelopes.length; b1++) {
                // the first and last band get type 0, the inner bands type 1
                byte b2;
                if (b1 != 0 && b1 != this.envelopes.length - 1) {
                    b2 = 1;
                } else {
                    b2 = 0;
                }
                // Each band starts with attack 0.5, decay taken from levels and a fixed mid value.
                this.envelopes[b1] = new BandParams(.5F, this.levels[b1], .2784048F, b2);
            }
            for (b1 = 0; b1 < this.positions.length; b1++)
                this.positions[b1] = .5F;
            // Anchor codes per group match dispatchCommand: group 1 inputs use command 6 with
            // index - 1, because command 6 adds 1 back; sends in groups 2–13 use 7–18; master
            // slots of groups 2–5 use 61 with rows 0–3; DCAs use 51 with index - 25; FX returns
            // use 47–50.
            if (strip.pageIndex == 0) {
                if (DeviceConnection.isMasterSlot(index)) {
                    this.config = new Anchor(
                            43, 0, Integer.valueOf(0), Integer.valueOf(1), Integer
                                    .valueOf(30), Integer.valueOf(33), Integer.valueOf(32));
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 1) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(6, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isFxReturnSlot(index)) {
                    this.config = Anchor.forChannel(index, 0);
                } else if (DeviceConnection.isDcaSlot(index)) {
                    this.config = new Anchor(51, index - 1 - 24, Integer.valueOf(0), null,
                            Integer.valueOf(30), null, null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 2) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(7, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isMasterSlot(index)) {
                    this.config = new Anchor(61, 0, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(33), null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 3) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(8, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isMasterSlot(index)) {
                    this.config = new Anchor(61, 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(33), null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 4) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(9, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isMasterSlot(index)) {
                    this.config = new Anchor(61, 2, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(33), null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 5) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(10, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isMasterSlot(index)) {
                    this.config = new Anchor(61, 3, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(33), null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 6) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(11, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isFxReturnSlot(index)) {
                    // FX returns in groups 6–13 use channel group - 4, the index that commands
                    // 47–50 map back to this group.
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 7) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(12, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isFxReturnSlot(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 8) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(13, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isFxReturnSlot(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 9) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(14, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isFxReturnSlot(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 10) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(15, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isFxReturnSlot(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 11) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(16, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isFxReturnSlot(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 12) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(17, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isFxReturnSlot(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 13) {
                if (DeviceConnection.isInputSlot(index)) {
                    this.config = new Anchor(18, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (DeviceConnection.isFxReturnSlot(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 26) {
                if (index >= 1 && index <= 8) {
                    // Mix slot 2 addresses index 3, and dispatchCommand's command 43 turns index 3
                    // back into slot 2.
                    this.config = new Anchor(43, index + 1, Integer.valueOf(0), Integer.valueOf(1),
                            Integer.valueOf(30), Integer.valueOf(33), null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 33) {
                if (index >= 1 && index <= 2) {
                    this.config = new Anchor(60, index - 1);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 34 && index >= 3 && index <= 4) {
                this.config = new Anchor(60, index - 1);
            } else {
                this.config = null;
            }
            this.anchor = this.config;
            this.caption = getInstance().getDefaultName(groupIndex(), this.channelIndex);
            this.channel = null;
            // Building the parent calls back into getSlot, which constructs that channel, and
            // possibly its own parent, before this constructor finishes.
            this.parent = DeviceConnection.isValidPair(groupIndex(), this.channelIndex) ? getInstance().getSlot(groupIndex(), this.channelIndex + 1) : null;
        }

        // Once set, every current setting is copied to the linked channel.
        public void setActive(boolean flag) {
            // This one-argument form is the link switch: it writes muted, which every forwarding
            // setter checks before passing a change to parent. Clearing it copies nothing and only
            // stops forwarding.
            if (this.muted == flag)
                return;
            this.muted = flag;
            if (this.muted && this.parent != null) {
                // Values go through the parent's own setters, so the parent's listeners hear each
                // one and, if the parent is linked too, it passes them further along. Some pairs
                // cross names: fadeTime goes to setPan, pan to setLevel, holdTime to setWidth,
                // engaged to the three-argument setActive, activeIndex to setLastIndex, lastIndex
                // to setZOrder and zOrder to setPriority.
                this.parent.setSelection(this.selection, null);
                this.parent.setHidden(this.hidden, null);
                this.parent.setSolo(this.solo, null);
                this.parent.setMuted(this.mutedFlag, null);
                this.parent.setFlipped(this.flipped, null);
                this.parent.setSpeed(Float.valueOf(this.speed), null);
                this.parent.setLocked(this.lockedFlag, null);
                this.parent.setVolume(this.volume, null);
                this.parent.setGain(Float.valueOf(this.gainValue), null);
                this.parent.setPan(Float.valueOf(this.fadeTime), null);
                this.parent.setEnabled(this.enabled, null, null);
                this.parent.setBypass(this.locked, null);
                this.parent.setActive(this.active, null);
                this.parent.setMode(this.mode, null);
                this.parent.setLevel(Float.valueOf(this.pan), null);
                this.parent.setTreble(Float.valueOf(this.balance), null);
                this.parent.setPivot(Float.valueOf(this.pivot), null);
                this.parent.setMinValue(Float.valueOf(this.minValue), null);
                this.parent.setMix(Float.valueOf(this.mix), null);
                this.parent.setMaxValue(Float.valueOf(this.maxValue), null);
                this.parent.setArmed(this.armed, null, null);
                this.parent.setWidth(this.holdTime, null);
                this.parent.setWeight(Float.valueOf(this.weight), null);
                this.parent.setBass(Float.valueOf(this.bass), null);
                this.parent.setFaderLevel(this.faderLevel, null);
                this.parent.setAlpha(Float.valueOf(this.alpha), null);
                this.parent.setBeta(Float.valueOf(this.beta), null);
                this.parent.setGamma(Float.valueOf(this.gamma), null);
                this.parent.setFixed(this.fixed, null);
                this.parent.setGap(this.gap, null);
                this.parent.setInverted(this.inverted, null, null);
                this.parent.setHue(this.hue, null);
                this.parent.setSpread(Float.valueOf(this.spread), null);
                this.parent.setOffset(Float.valueOf(this.offset), null);
                this.parent.setDecay(Float.valueOf(this.decay), null);
                this.parent.setScale(Float.valueOf(this.scale), null);
                this.parent.setRatio(Float.valueOf(this.ratio), null);
                this.parent.setLockedState(this.lockedState, null);
                this.parent.setEqPosition(this.eqPosition, null);
                this.parent.setActive(this.engaged, null, null);
                // Band fields cross names as well: attack goes to setLowValue and decay to
                // setKeyframeValue.
                for (byte b = 0; b < this.envelopes.length; b++) {
                    BandParams band = this.envelopes[b];
                    this.parent.setKeyframeIndex(b, band.index, null);
                    this.parent.setLowValue(b, Float.valueOf(band.attack), null);
                    this.parent.setKeyframeValue(b, Float.valueOf(band.decay), null);
                    this.parent.setMidValue(b, Float.valueOf(band.midValue), null);
                }
                this.parent.setLastIndex(this.activeIndex, null);
                this.parent.setReversed(this.reversed, null);
                this.parent.setZOrder(this.lastIndex, null);
                for (byte b = 0; b < this.positions.length; b++)
                    this.parent.setPosition(b, Float.valueOf(this.positions[b]), null);
                this.parent.setStartIndex(this.startIndex, null);
                this.parent.setEndIndex(this.endIndex, null);
                this.parent.setPriority(this.zOrder, null);
                for (byte b = 0; b < this.durations.length; b++)
                    this.parent.setDuration(b + 1, this.durations[b], null);
            }
        }

        /**
         * Pattern shared by the setters below: return early when unchanged, forward to parent
         * while linked, then tell each listener in the list except the one passed in. This one
         * stores mutedFlag, not the link flag muted.
         */
        public void setMuted(boolean flag, ParamListener listener) {
            if (this.mutedFlag == flag)
                return;
            this.mutedFlag = flag;
            if (this.muted && this.parent != null)
                this.parent.setMuted(this.mutedFlag, null);
            if (this.propertyListeners != null)
                for (ParamListener other : this.propertyListeners)
                    if (other != listener)
                        other.onMuteChanged(this.mutedFlag);
        }

        /**
         * The owning strip's group number.
         */
        public int groupIndex() {
            return this.group.pageIndex;
        }

        public void setHidden(boolean flag, ParamListener listener) {
            if (this.hidden == flag)
                return;
            this.hidden = flag;
            if (this.muted && this.parent != null)
                this.parent.setHidden(this.hidden, null);
            if (this.propertyListeners != null)
                for (ParamListener other : this.propertyListeners)
                    if (other != listener)
                        other.onToggled(this.hidden);
        }

        public void setLocked(boolean flag, ParamListener listener) {
            if (this.lockedFlag == flag)
                return;
            this.lockedFlag = flag;
            if (this.muted && this.parent != null)
                this.parent.setLocked(this.lockedFlag, null);
            if (this.propertyListeners != null)
                for (ParamListener other : this.propertyListeners)
                    if (other != listener)
                        other.onLockChanged(this.lockedFlag);
        }

        public void setFaderLevel(Float value, ParamListener2 listener) {
            if (this.faderLevel == value.floatValue())
                return;
            this.faderLevel = value.floatValue();
            if (this.muted && this.parent != null)
                this.parent.setFaderLevel(this.faderLevel, null);
            if (this.colorListeners != null)
                for (ParamListener2 other : this.colorListeners)
                    if (other != listener)
                        other.onLevelChanged(this.faderLevel);
        }

        public void setSolo(boolean flag, ParamListener listener) {
            if (this.solo == flag)
                return;
            this.solo = flag;
            if (this.muted && this.parent != null)
                this.parent.setSolo(this.solo, null);
            if (this.propertyListeners != null)
                for (ParamListener other : this.propertyListeners)
                    if (other != listener)
                        other.onSoloChanged(this.solo);
        }

        public void setPan(Float value, EqListener listener) {
            if (this.fadeTime == value.floatValue())
                return;
            this.fadeTime = value.floatValue();
            if (this.muted && this.parent != null)
                this.parent.setPan(Float.valueOf(this.fadeTime), null);
            if (this.primaryListeners != null)
                for (EqListener other : this.primaryListeners)
                    if (other != listener)
                        other.onCompMakeup(this.fadeTime);
        }

        public void setTreble(Float value, EqListener listener) {
            if (this.balance == value.floatValue())
                return;
            this.balance = value.floatValue();
            if (this.muted && this.parent != null)
                this.parent.setTreble(Float.valueOf(this.balance), null);
            if (this.primaryListeners != null)
                for (EqListener other : this.primaryListeners)
                    if (other != listener)
                        other.onCompHigh(this.balance);
        }

        public void setBass(Float value, ParamListener2 listener) {
            if (this.bass == value.floatValue())
                return;
            this.bass = value.floatValue();
            if (this.muted && this.parent != null)
                this.parent.setBass(Float.valueOf(this.bass), null);
            if (this.colorListeners != null)
                for (ParamListener2 other : this.colorListeners)
                    if (other != listener)
                        other.onBiasChanged(this.bass);
        }

        public void setGain(Float value, EqListener listener) {
            if (this.gainValue == value.floatValue())
                return;
            this.gainValue = value.floatValue();
            if (this.muted && this.parent != null)
                this.parent.setGain(Float.valueOf(this.gainValue), null);
            if (this.primaryListeners != null)
                for (EqListener other : this.primaryListeners)
                    if (other != listener)
                        other.onCompLow(this.gainValue);
        }

        public void setBypass(boolean flag, EqListener listener) {
            if (this.locked == flag)
                return;
            this.locked = flag;
            if (this.muted && this.parent != null)
                this.parent.setBypass(this.locked, null);
            if (this.primaryListeners != null)
                for (EqListener other : this.primaryListeners)
                    if (other != listener)
                        other.onCompFlagB(this.locked);
        }

        public void setMix(Float value, RangeListener listener) {
            if (this.mix == value.floatValue())
                return;
            this.mix = value.floatValue();
            if (this.muted && this.parent != null)
                this.parent.setMix(Float.valueOf(this.mix), null);
            if (this.eqBands != null)
                for (RangeListener other : this.eqBands)
                    if (other != listener)
                        other.onAmountChanged(this.mix);
        }

        public void setDecay(Float value, FloatListener listener) {
            if (this.decay == value.floatValue())
                return;
            this.decay = value.floatValue();
            if (this.muted && this.parent != null)
                this.parent.setDecay(Float.valueOf(this.decay), null);
            if (this.eqGains != null)
                for (FloatListener other : this.eqGains)
                    if (other != listener)
                        other.onEqFloat(this.decay);
        }

        public void setMinValue(Float f, RangeListener listener) {
            if (this.minValue != f.floatValue()) {
                this.minValue = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setMinValue(Float.valueOf(this.minValue), (RangeListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener other = (RangeListener) it.next();
                        if (other != listener) {
                            other.onDecayChanged(this.minValue);
                        }
                    }
                }
            }
        }

        public void setMaxValue(Float f, RangeListener listener) {
            if (this.maxValue != f.floatValue()) {
                this.maxValue = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setMaxValue(Float.valueOf(this.maxValue), (RangeListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener other = (RangeListener) it.next();
                        if (other != listener) {
                            other.onAttackChanged(this.maxValue);
                        }
                    }
                }
            }
        }


        public void setAlpha(Float f, ParamListener2 paramListener2) {
            if (this.alpha != f.floatValue()) {
                this.alpha = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setAlpha(Float.valueOf(this.alpha), (ParamListener2) null);
                }
                if (this.colorListeners != null) {
                    Iterator it = this.colorListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener2 paramListener22 = (ParamListener2) it.next();
                        if (paramListener22 != paramListener2) {
                            paramListener22.onAlphaChanged(this.alpha);
                        }
                    }
                }
            }
        }

        public void setBeta(Float f, ParamListener2 paramListener2) {
            if (this.beta != f.floatValue()) {
                this.beta = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setBeta(Float.valueOf(this.beta), (ParamListener2) null);
                }
                if (this.colorListeners != null) {
                    Iterator it = this.colorListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener2 paramListener22 = (ParamListener2) it.next();
                        if (paramListener22 != paramListener2) {
                            paramListener22.onBetaChanged(this.beta);
                        }
                    }
                }
            }
        }

        public void setGamma(Float f, ParamListener2 paramListener2) {
            if (this.gamma != f.floatValue()) {
                this.gamma = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setGamma(Float.valueOf(this.gamma), (ParamListener2) null);
                }
                if (this.colorListeners != null) {
                    Iterator it = this.colorListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener2 paramListener22 = (ParamListener2) it.next();
                        if (paramListener22 != paramListener2) {
                            paramListener22.onDynRelease(this.gamma);
                        }
                    }
                }
            }
        }





        public void setOffset(Float f, FloatListener floatListener) {
            if (this.offset != f.floatValue()) {
                this.offset = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setOffset(Float.valueOf(this.offset), (FloatListener) null);
                }
                if (this.eqGains != null) {
                    Iterator it = this.eqGains.iterator();
                    while (it.hasNext()) {
                        FloatListener other = (FloatListener) it.next();
                        if (other != floatListener) {
                            other.onEqBandLow(this.offset);
                        }
                    }
                }
            }
        }

        public void setScale(Float f, FloatListener floatListener) {
            if (this.scale != f.floatValue()) {
                this.scale = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setScale(Float.valueOf(this.scale), (FloatListener) null);
                }
                if (this.eqGains != null) {
                    Iterator it = this.eqGains.iterator();
                    while (it.hasNext()) {
                        FloatListener other = (FloatListener) it.next();
                        if (other != floatListener) {
                            other.onEqBandTop(this.scale);
                        }
                    }
                }
            }
        }

        public void setHue(int i, ParamListener2 paramListener2) {
            if (this.hue != i) {
                this.hue = i;
                if (this.muted && this.parent != null) {
                    this.parent.setHue(this.hue, (ParamListener2) null);
                }
                if (this.colorListeners != null) {
                    Iterator it = this.colorListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener2 paramListener22 = (ParamListener2) it.next();
                        if (paramListener22 != paramListener2) {
                            paramListener22.onDynIndex(this.hue);
                        }
                    }
                }
            }
        }

        public void setMidValue(int i, Float f, SendListener sendListener) {
            if (i >= 0) {
                BandParams[] paramsArr = this.envelopes;
                if (i < paramsArr.length) {
                    BandParams band = paramsArr[i];
                    if (band.midValue != f.floatValue()) {
                        band.midValue = f.floatValue();
                        if (this.muted && this.parent != null) {
                            this.parent.setMidValue(i, f, null);
                        }
                        if (this.dynamics != null) {
                            Iterator it = this.dynamics.iterator();
                            while (it.hasNext()) {
                                SendListener sendListener2 = (SendListener) it.next();
                                if (sendListener2 != sendListener) {
                                    sendListener2.onMidValueChanged(i, band.midValue);
                                }
                            }
                        }
                    }
                }
            }
        }

        public void setRatio(Float f, FloatListener floatListener) {
            if (this.ratio != f.floatValue()) {
                this.ratio = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setRatio(Float.valueOf(this.ratio), (FloatListener) null);
                }
                if (this.eqGains != null) {
                    Iterator it = this.eqGains.iterator();
                    while (it.hasNext()) {
                        FloatListener other = (FloatListener) it.next();
                        if (other != floatListener) {
                            other.onEqBandHigh(this.ratio);
                        }
                    }
                }
            }
        }

        public void setLowValue(int i, Float f, SendListener sendListener) {
            if (i >= 0) {
                BandParams[] paramsArr = this.envelopes;
                if (i < paramsArr.length) {
                    BandParams band = paramsArr[i];
                    if (band.attack != f.floatValue()) {
                        band.attack = f.floatValue();
                        if (this.muted && this.parent != null) {
                            this.parent.setLowValue(i, f, null);
                        }
                        if (this.dynamics != null) {
                            Iterator it = this.dynamics.iterator();
                            while (it.hasNext()) {
                                SendListener sendListener2 = (SendListener) it.next();
                                if (sendListener2 != sendListener) {
                                    sendListener2.onLowValueChanged(i, band.attack);
                                }
                            }
                        }
                    }
                }
            }
        }




        public void setEndIndex(int i, LevelListener listener) {
            if (this.endIndex != i) {
                this.endIndex = i;
                if (this.muted && this.parent != null) {
                    this.parent.setEndIndex(this.endIndex, null);
                }
                if (this.automations != null) {
                    Iterator it = automations.iterator();
                    while (it.hasNext()) {
                        LevelListener other = (LevelListener) it.next();
                        if (other != listener) {
                            other.onEndIndexChanged(this.endIndex);
                        }
                    }
                }
                CommandDispatcher.getInstance().updateLabel(groupIndex(), this.channelIndex, this.startIndex, this.endIndex);
            }
        }


        public void setStartIndex(int i, LevelListener listener) {
            if (this.startIndex != i) {
                this.startIndex = i;
                if (this.muted && this.parent != null) {
                    this.parent.setStartIndex(this.startIndex, (LevelListener) null);
                }
                if (this.automations != null) {
                    Iterator it = this.automations.iterator();
                    while (it.hasNext()) {
                        LevelListener other = (LevelListener) it.next();
                        if (other != listener) {
                            other.onIndexStop(this.startIndex);
                        }
                    }
                }
                CommandDispatcher.getInstance().updateLabel(groupIndex(), this.channelIndex, this.startIndex, this.endIndex);
            }
        }


        public void setSelection(int i, FlagListener listener) {
            if (this.selection != i) {
                this.selection = i;
                if (this.muted && this.parent != null) {
                    this.parent.setSelection(this.selection, (FlagListener) null);
                }
                if (this.faders != null) {
                    Iterator it = this.faders.iterator();
                    while (it.hasNext()) {
                        FlagListener other = (FlagListener) it.next();
                        if (other != listener) {
                            other.onModeChanged(this.selection);
                        }
                    }
                }
            }
        }


        public void setFlipped(boolean z, ParamListener paramListener) {
            if (this.flipped != z) {
                this.flipped = z;
                if (this.muted && this.parent != null) {
                    this.parent.setFlipped(this.flipped, (ParamListener) null);
                }
                if (this.propertyListeners != null) {
                    Iterator it = this.propertyListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener other = (ParamListener) it.next();
                        if (other != paramListener) {
                            other.onFlipped(this.flipped);
                        }
                    }
                }
            }
        }

        public void setSpeed(Float f, ParamListener paramListener) {
            if (this.speed != f.floatValue()) {
                this.speed = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setSpeed(Float.valueOf(this.speed), (ParamListener) null);
                }
                if (this.propertyListeners != null) {
                    Iterator it = this.propertyListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener other = (ParamListener) it.next();
                        if (other != paramListener) {
                            other.onSpeedChanged(this.speed);
                        }
                    }
                }
            }
        }

        public void setVolume(int i, ParamListener paramListener) {
            if (this.volume != i) {
                this.volume = i;
                if (this.muted && this.parent != null) {
                    this.parent.setVolume(this.volume, (ParamListener) null);
                }
                if (this.propertyListeners != null) {
                    Iterator it = this.propertyListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener other = (ParamListener) it.next();
                        if (other != paramListener) {
                            other.onVolumeChanged(this.volume);
                        }
                    }
                }
            }
        }

        public void setEnabled(boolean z, EqListener eqListener, FlagListener flagListener) {
            if (this.enabled != z) {
                this.enabled = z;
                if (this.muted && this.parent != null) {
                    this.parent.setEnabled(this.enabled, null, null);
                }
                if (this.primaryListeners != null) {
                    Iterator it = primaryListeners.iterator();
                    while (it.hasNext()) {
                        EqListener eqListener2 = (EqListener) it.next();
                        if (eqListener2 != eqListener) {
                            eqListener2.onCompEnabled(this.enabled);
                        }
                    }
                }
                if (this.faders != null) {
                    Iterator it2 = faders.iterator();
                    while (it2.hasNext()) {
                        FlagListener otherFlag = (FlagListener) it2.next();
                        if (otherFlag != flagListener) {
                            otherFlag.onEnabled(this.enabled);
                        }
                    }
                }
            }
        }

        public void setActive(boolean z, EqListener eqListener) {
            if (this.active != z) {
                this.active = z;
                if (this.muted && this.parent != null) {
                    this.parent.setActive(this.active, (EqListener) null);
                }
                if (this.primaryListeners != null) {
                    Iterator it = primaryListeners.iterator();
                    while (it.hasNext()) {
                        EqListener eqListener2 = (EqListener) it.next();
                        if (eqListener2 != eqListener) {
                            eqListener2.onCompFlagA(this.active);
                        }
                    }
                }
                if (this.channel == null) {
                    this.channel = CommandDispatcher.getInstance().getOrCreateCell(groupIndex(), this.channelIndex, 0);
                }
                this.channel.setLocked(this.active);
            }
        }

        public void setMode(int i, EqListener eqListener) {
            if (this.mode != i) {
                this.mode = i;
                if (this.muted && this.parent != null) {
                    this.parent.setMode(this.mode, (EqListener) null);
                }
                if (this.primaryListeners != null) {
                    Iterator it = primaryListeners.iterator();
                    while (it.hasNext()) {
                        EqListener eqListener2 = (EqListener) it.next();
                        if (eqListener2 != eqListener) {
                            eqListener2.onCompIndex(this.mode);
                        }
                    }
                }
            }
        }

        public void setValueAt(int i, int i2, EqListener eqListener) {
            if (i >= 0) {
                int[] iArr = this.routing;
                if (i < iArr.length && iArr[i] != i2) {
                    iArr[i] = i2;
                    if (this.primaryListeners != null) {
                        Iterator it = primaryListeners.iterator();
                        while (it.hasNext()) {
                            EqListener eqListener2 = (EqListener) it.next();
                            if (eqListener2 != eqListener) {
                                eqListener2.onCompPair(i, this.routing[i]);
                            }
                        }
                    }
                }
            }
        }

        public void setLevel(Float f, EqListener eqListener) {
            if (this.pan != f.floatValue()) {
                this.pan = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setLevel(Float.valueOf(this.pan), (EqListener) null);
                }
                if (this.primaryListeners != null) {
                    Iterator it = this.primaryListeners.iterator();
                    while (it.hasNext()) {
                        EqListener eqListener2 = (EqListener) it.next();
                        if (eqListener2 != eqListener) {
                            eqListener2.onCompFloat(this.pan);
                        }
                    }
                }
            }
        }

        public void setPivot(Float f, RangeListener listener) {
            if (this.pivot != f.floatValue()) {
                this.pivot = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setPivot(Float.valueOf(this.pivot), (RangeListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener other = (RangeListener) it.next();
                        if (other != listener) {
                            other.onPivotChanged(this.pivot);
                        }
                    }
                }
            }
        }

        public void setArmed(boolean z, RangeListener listener, FlagListener flagListener) {
            if (this.armed != z) {
                this.armed = z;
                if (this.muted && this.parent != null) {
                    this.parent.setArmed(this.armed, (RangeListener) null, (FlagListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener other = (RangeListener) it.next();
                        if (other != listener) {
                            other.onActiveChanged(this.armed);
                        }
                    }
                }
                if (this.faders != null) {
                    Iterator it2 = faders.iterator();
                    while (it2.hasNext()) {
                        FlagListener otherFlag = (FlagListener) it2.next();
                        if (otherFlag != flagListener) {
                            otherFlag.onArmed(this.armed);
                        }
                    }
                }
            }
        }

        public void setWidth(int i, RangeListener listener) {
            if (this.holdTime != i) {
                this.holdTime = i;
                if (this.muted && this.parent != null) {
                    this.parent.setWidth(this.holdTime, (RangeListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener other = (RangeListener) it.next();
                        if (other != listener) {
                            other.onParamIndexChanged(this.holdTime);
                        }
                    }
                }
            }
        }

        public void setWeight(Float f, ParamListener2 paramListener2) {
            if (this.weight != f.floatValue()) {
                this.weight = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setWeight(Float.valueOf(this.weight), (ParamListener2) null);
                }
                if (this.colorListeners != null) {
                    Iterator it = this.colorListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener2 paramListener22 = (ParamListener2) it.next();
                        if (paramListener22 != paramListener2) {
                            paramListener22.onDynRatio(this.weight);
                        }
                    }
                }
            }
        }

        public void setFixed(boolean z, ParamListener2 paramListener2) {
            if (this.fixed != z) {
                this.fixed = z;
                if (this.muted && this.parent != null) {
                    this.parent.setFixed(this.fixed, (ParamListener2) null);
                }
                if (this.colorListeners != null) {
                    Iterator it = this.colorListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener2 paramListener22 = (ParamListener2) it.next();
                        if (paramListener22 != paramListener2) {
                            paramListener22.onDynFlag(this.fixed);
                        }
                    }
                }
            }
        }

        public void setGap(int i, ParamListener2 paramListener2) {
            if (this.gap != i) {
                this.gap = i;
                if (this.muted && this.parent != null) {
                    this.parent.setGap(this.gap, (ParamListener2) null);
                }
                if (this.colorListeners != null) {
                    Iterator it = this.colorListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener2 paramListener22 = (ParamListener2) it.next();
                        if (paramListener22 != paramListener2) {
                            paramListener22.onCountChanged(this.gap);
                        }
                    }
                }
            }
        }

        public void setInverted(boolean z, ParamListener2 paramListener2, FlagListener flagListener) {
            if (this.inverted != z) {
                this.inverted = z;
                if (this.muted && this.parent != null) {
                    this.parent.setInverted(this.inverted, (ParamListener2) null, (FlagListener) null);
                }
                if (this.colorListeners != null) {
                    Iterator it = this.colorListeners.iterator();
                    while (it.hasNext()) {
                        ParamListener2 paramListener22 = (ParamListener2) it.next();
                        if (paramListener22 != paramListener2) {
                            paramListener22.onDynEnabled(this.inverted);
                        }
                    }
                }
                if (this.faders != null) {
                    Iterator it2 = faders.iterator();
                    while (it2.hasNext()) {
                        FlagListener otherFlag = (FlagListener) it2.next();
                        if (otherFlag != flagListener) {
                            otherFlag.onInverted(this.inverted);
                        }
                    }
                }
            }
        }

        public void setSpread(Float f, FloatListener floatListener) {
            if (this.spread != f.floatValue()) {
                this.spread = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setSpread(Float.valueOf(this.spread), (FloatListener) null);
                }
                if (this.eqGains != null) {
                    Iterator it = this.eqGains.iterator();
                    while (it.hasNext()) {
                        FloatListener other = (FloatListener) it.next();
                        if (other != floatListener) {
                            other.onEqBandMid(this.spread);
                        }
                    }
                }
            }
        }

        public void setLockedState(boolean z, FloatListener floatListener) {
            if (this.lockedState != z) {
                this.lockedState = z;
                if (this.muted && this.parent != null) {
                    this.parent.setLockedState(this.lockedState, null);
                }
                if (this.eqGains != null) {
                    Iterator it = this.eqGains.iterator();
                    while (it.hasNext()) {
                        FloatListener other = (FloatListener) it.next();
                        if (other != floatListener) {
                            other.onEqEnabled(this.lockedState);
                        }
                    }
                }
            }
        }

        public void setEqPosition(int i, FloatListener floatListener) {
            if (this.eqPosition != i) {
                this.eqPosition = i;
                if (this.muted && this.parent != null) {
                    this.parent.setEqPosition(this.eqPosition, null);
                }
                if (this.eqGains != null) {
                    Iterator it = this.eqGains.iterator();
                    while (it.hasNext()) {
                        FloatListener other = (FloatListener) it.next();
                        if (other != floatListener) {
                            other.onEqIndex(this.eqPosition);
                        }
                    }
                }
            }
        }

        public void setActive(boolean value, SendListener sendSkip, FlagListener mixSkip) {
            if (engaged == value) return;
            engaged = value; if (muted && parent != null) parent.setActive(engaged, null, null);
            if (dynamics != null) for (SendListener l : dynamics) if (l != sendSkip) l.onPanEnabled(engaged);
            if (faders != null) for (FlagListener l : faders) if (l != mixSkip) l.onFlagH(engaged);
        }
        public void setKeyframeIndex(int selector, int paramIndex, SendListener sendSkip) {
            if (selector < 0 || selector >= envelopes.length) return;
            BandParams b = envelopes[selector]; if (b.index == paramIndex) return; b.index = paramIndex;
            if (muted && parent != null) parent.setKeyframeIndex(selector, paramIndex, null);
            if (dynamics != null) for (SendListener l : dynamics) if (l != sendSkip) l.onPanPair(selector, b.index);
        }
        public void setKeyframeValue(int selector, Float value, SendListener sendSkip) {
            if (selector < 0 || selector >= envelopes.length) return;
            BandParams b = envelopes[selector]; if (b.decay == value) return; b.decay = value;
            if (muted && parent != null) parent.setKeyframeValue(selector, value, null);
            if (dynamics != null) for (SendListener l : dynamics) if (l != sendSkip) l.onPanValue(selector, b.decay);
        }
        public void setLastIndex(int v, SendListener sendSkip) {
            if (activeIndex == v) return; activeIndex = v;
            if (muted && parent != null) parent.setLastIndex(activeIndex, null);
            if (dynamics != null) for (SendListener l : dynamics) if (l != sendSkip) l.onPanIndex(activeIndex);
        }
        public void setReversed(boolean choke, FloatListener2 sndSkip) {
            if (reversed == choke) return; reversed = choke;
            if (muted && parent != null) parent.setReversed(reversed, null);
            if (meters != null) for (FloatListener2 l : meters) if (l != sndSkip) l.onGainEnabled(reversed);
        }
        public void setZOrder(int v, FloatListener2 sndSkip) {
            if (lastIndex == v) return; lastIndex = v;
            if (muted && parent != null) parent.setZOrder(lastIndex, null);
            if (meters != null) for (FloatListener2 l : meters) if (l != sndSkip) l.onGainIndex(lastIndex);
        }
        public void setPosition(int index, Float value, FloatListener2 sndSkip) {
            if (index < 0 || index >= positions.length) return;
            if (positions[index] == value) return; positions[index] = value;
            if (muted && parent != null) parent.setPosition(index, value, null);
            if (meters != null) for (FloatListener2 l : meters) if (l != sndSkip) l.onGainValue(index, positions[index]);
        }
        public void setPriority(int v, LevelListener secSkip) {
            if (zOrder == v) return; zOrder = v;
            if (muted && parent != null) parent.setPriority(zOrder, null);
            if (automations != null) for (LevelListener l : automations) if (l != secSkip) l.onIndexChanged(zOrder);
        }
        /** The selector is one-based; {@code durations} is indexed from zero. */
        public void setDuration(int selector, float value, LevelListener secSkip) {
            int idx = selector - 1;
            if (idx < 0 || idx >= durations.length) return; if (durations[idx] == value) return; durations[idx] = value;
            if (muted && parent != null) parent.setDuration(selector, value, null);
            if (automations != null) for (LevelListener l : automations) if (l != secSkip) l.onIndexLevel(idx + 1, durations[idx]);
        }
    }

    public ArrayList<ColorListener> colorValueListeners = new ArrayList<>();

    public ArrayList<CellListener> clipCellListeners;
    public ArrayList<ModelListener> deviceStatusListeners;

    public interface NamedValueListener {

        void onIndexChanged(int i);

        void onNameChanged(String s);

        void onNamedValue(String s, int i);

        void onStateChanged(boolean z);

        void onCountChanged(int i);

        void onValueChanged(int i);

        void onSelectionChanged(int i);
    }

    public interface TrackStateListener {

        void onIndexChanged(int i);

        void onNameChanged(String s);

        void onNamedIndex(String s, int i);

        void onStateChanged(boolean z);

        void onStateMessage(boolean z, String s);

        void onCountChanged(int i);

        void onTitleChanged(String s);

        void onNamedCount(String s, int i);

        void onValueChanged(int i);

        void onTextChanged(String s);

        void onSelectionChanged(int i);

        void onPathChanged(String s);

        void onProgressChanged(int i);

        void onLimitChanged(int i);

        void onLevelChanged(int i);

        void onModeChanged(int i);
    }

    public interface DynGainListener {

        void onDynLevel(float f);

        void onDynIndex(int i);

        void onDynEnabled(boolean z);

        void onDynGain(float f);

        void onCountChanged(int i);

        void onDynFlag(boolean z);

        void onDynRatio(float f);

        void onBetaChanged(float f);

        void onAlphaChanged(float f);

        void onDynRelease(float f);
    }

    public interface OptionParamListener {

        void onSpeedChanged(float f);

        void onVolumeChanged(int i);

        void onLabelChanged(String s);

        void onEnabledChanged(boolean z);

        void onFlipped(boolean z);

        void onOptionChanged(boolean z);

        void onSwitchChanged(boolean z);

        void onToggleChanged(boolean z);
    }

    public interface LevelValueListener {

        void onLevelChanged(int i);

        void onLevelValueChanged(int i, float f);

        void onIndexStop(int i);

        void onEndIndexChanged(int i);
    }

    public interface ToggleFlagListener {

        void onModeChanged(int i);

        void onFlagChanged(boolean z);

        void onInverted(boolean z);

        void onArmed(boolean z);

        void onEnabled(boolean z);

        void onToggled(boolean z);
    }

    public interface ModelListener {

        void onModelChanged(DeviceConnection.DeviceModel deviceModel);
    }

    public interface RangeLevelListener {

        void onRangeChanged(float f);

        void onParamIndexChanged(int i);

        void onActiveChanged(boolean z);

        void onDecayChanged(float f);

        void onPivotChanged(float f);

        void onAttackChanged(float f);
    }

    public interface OffsetIndexListener {

        void onStartChanged(int i);

        void onEndChanged(int i);

        void onCountChanged(int i);

        void onOffsetChanged(int i);
    }

    public interface SendValueListener {

        void onSendIndexChanged(int i);

        void onValueChanged(int i, float f);

        void onPairChanged(int i, int i2);

        void onEnabledChanged(boolean z);

        void onMidValueChanged(int i, float f);

        void onLowValueChanged(int i, float f);
    }

    public interface PlaybackListener {

        void onPositionChanged(int i);

        void onItemChanged(int i, String s);

        void onPlayingChanged(boolean z);

        void onTitleChanged(String s);

        void onDurationChanged(int i);

        void onFinished();

        void onTrackChanged(int i);

        void onStateChanged(int i);
    }

    public interface ColorListener {

        void onValuesChanged(float[] values);

        void onChanged();
    }

    public interface EqGainListener {

        void onEqGain(float f);

        void onEqIndex(int i);

        void onEqEnabled(boolean z);

        void onEqBandLow(float f);

        void onEqBandMid(float f);

        void onEqBandHigh(float f);

        void onEqBandTop(float f);
    }


    public interface IndexListener {
        void onBandChanged(int band);
        void onChannelChanged(int channel);
        void onIndexE(int v);
        void onIndexF(int v);
    }

    public interface RecorderEnableListener {
        void onRecorderModeChanged(int mode);
        void onEnabledChanged(boolean on);
        void onCountChanged(int count);
        void onRecorderNameChanged(String name);
        void onRouteNameIndex(String name, int index);
        void onRankChanged(int index);
        void onRecorderStateChanged(int stateCode);
    }

    public interface ClipListener {
        void onNamedIndexChanged(int index, String name);
        void onFloatValueChanged(float pan);
        void onIntValueChanged(int vel);
        void onFlagSet(boolean on);
        void onFlagC(boolean lockOpen);
        void onFlagD(boolean armed);
        void onFlagValueChanged(boolean playing);
        void onStateFloat(float val);
        void onIndexChanged(int index);
    }

    public interface BoolNotifier { void onToggleChanged(boolean toggled); }

    public interface CutoffParamListener {
        void onCutoffChanged(float v);
        void onVolumeChanged(int gain);
        void onLabelChanged(String v);
        void onFlipped(boolean b);
        void onToggled(boolean on);
        void onFlagC(boolean b);
        void onFlagD(boolean b);
        void onFlagE(boolean b);
    }

    public interface UpdateTickListener {
        void onUpdate();
        void onAmountRefresh(float value);
    }

    public String capability;
    public ArrayList<ChannelStrip> strips;
    public ArrayList<Boolean> burstStack;
    public ArrayList<FlagListener2> chCodeListeners;
    public ArrayList<BusToggleListener> chBusyListeners;
    public ArrayList<PairListener> cueListeners;
    public int cursorIndex;
    public int activeTrigger;
    public ArrayList<IndexListener> sessionListeners;
    public boolean guardFlag;
    public boolean isActive;
    public int height;
    public ArrayList<String> presetNames;
    public ArrayList<BoolIndexListener> beatListeners;
    public int groupDepth;
    public ArrayList<ChannelListener> captionListeners;
    public int slotCount;
    public ArrayList<TextListener> bufferListeners;
    public String currentName;
    public DeviceConnection.ConnectionMode bindingMode;
    public boolean autoLatch;
    public String groupName;
    public DeviceConnection.DeviceModel carrierBinder;
    public ArrayList<ModelListener> bankListeners;
    public Handler uiHandler;
    public Runnable pendingTask;
    public boolean toggle;
    public String[] primaryLabels;
    public String[] secondaryLabels;
    public String mainLabel;
    public PresetLibrary carrier;

    public static class Anchor {
        public final int type;
        public final int channel;
        public final Integer subIndex;

        public Anchor(int type, int channel) { this.type = type; this.channel = channel; this.subIndex = null; }

        public static Anchor forChannel(int slot, int channel) {
            return create(slot, channel);
        }
        public static Anchor create(int slot, int channel) {
            boolean primary = DeviceConnection.isFirstFxReturnSlot(slot);
            Integer thirtyOne = 31;
            Integer thirtyTwo = 32;
            Integer thirty = 30;
            int flag = 1;
            Integer one = 1;
            Integer zero = 0;
            if (primary) {
                return new Anchor(47, channel, zero, one, thirty, thirtyTwo, thirtyOne);
            }
            if ((slot == 22 ? 1 : 0) != 0) {
                return new Anchor(48, channel, zero, one, thirty, thirtyTwo, thirtyOne);
            }
            if ((slot == 23 ? 1 : 0) != 0) {
                return new Anchor(49, channel, zero, one, thirty, thirtyTwo, thirtyOne);
            }
            if ((slot != 24 ? 0 : flag) != 0) {
                return new Anchor(50, channel, zero, one, thirty, thirtyTwo, thirtyOne);
            }
            return null;
        }

        public Anchor(int type, int channel, Integer subIndex, Integer second, Integer third, Integer fourth, Integer fifth) {
            this.type = type; this.channel = channel; this.subIndex = subIndex;
        }
    }

    public static class Clip {
        public final Channel track;
        public String name; public float rotation = 0.0F; public float pivot = 0.5F;
        public boolean hidden = false; public boolean selected = false; public boolean frozen = false; public boolean linked = false;
        public int layer = 0; public int order = 0; public boolean enabled = false;
        public float opacity = 0.0F;
        public ArrayList<TickListener> listeners = new ArrayList<>();
        /** Linked cell that mirrors this cell's state while enabled. */
        public Clip mirror;
        public ArrayList<ClipListener> clipListeners = new ArrayList<>();
        public ArrayList<BoolNotifier> zListeners = new ArrayList<>();
        public ArrayList<BoolListener> selectedListeners = new ArrayList<>();
        public Clip(Channel track, int channelIndex) {
            this.track = track;
            this.name = CommandDispatcher.getInstance().getDefaultName(getIndex(), track.channelIndex);
            this.rotation = CommandDispatcher.getInstance().getScaleValue(getIndex(), track.channelIndex);
            this.mirror = DeviceConnection.isValidPair(getIndex(), track.channelIndex)
                ? CommandDispatcher.getInstance().getOrCreateCell(getIndex(), track.channelIndex + 1, channelIndex)
                : null;
        }
        public Channel getTrack() { return track; }
        public int getIndex() { return track.groupIndex(); }
        public void setEnabled(boolean v) {
            if (enabled == v) return; enabled = v;
            if (v && mirror != null) { mirror.setOpacity(opacity); mirror.setRotation(rotation, null); mirror.setPivot(pivot, null); mirror.setHidden(hidden, null, null); mirror.setSelected(selected, null); mirror.setFrozen(frozen, null, null); mirror.setLocked(linked); mirror.setLayer(layer, null); mirror.setOrder(order, null); }
        }
        public void setPivot(Float v, ClipListener skip) {
            if (pivot == v) return; pivot = v;
            if (enabled && mirror != null) mirror.setPivot(pivot, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onFloatValueChanged(pivot);
        }
        public void setLocked(boolean v) {
            if (linked == v) return; linked = v;
            if (enabled && mirror != null) mirror.setLocked(linked);
            if (clipListeners != null) for (ClipListener l : clipListeners) l.onFlagC(linked);
        }
        public void addListener(ClipListener l) {
            clipListeners.add(l);
            l.onNamedIndexChanged(track.channelIndex, name);
            l.onStateFloat(rotation); l.onFloatValueChanged(pivot);
            l.onFlagValueChanged(hidden); l.onFlagSet(selected);
            l.onFlagD(frozen); l.onFlagC(linked);
            l.onIndexChanged(layer); l.onIntValueChanged(order);
        }
        public void setOrder(int v, ClipListener skip) {
            if (order == v) return; order = v;
            if (enabled && mirror != null) mirror.setOrder(order, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onIntValueChanged(order);
        }
        public void setOpacity(Float v) {
            if (opacity == v) return; opacity = v;
            if (listeners != null) for (TickListener l : listeners) l.onAmountRefresh(opacity);
        }
        public void setName(String v, ClipListener skip) {
            if (name == null && v == null || (name != null && name.equals(v))) return; name = v;
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onNamedIndexChanged(track.channelIndex, v);
        }
        public void setRotation(Float v, ClipListener skip) {
            if (rotation == v) return; rotation = v;
            if (enabled && mirror != null) mirror.setRotation(rotation, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onStateFloat(rotation);
        }
        public void setHidden(boolean v, ClipListener skip, BoolIndexListener cellSkip) {
            if (hidden == v) return; hidden = v;
            if (enabled && mirror != null) mirror.setHidden(hidden, null, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onFlagValueChanged(hidden);
            if (getIndex() == 1 && DeviceConnection.isDcaSlot(track.channelIndex)) { int relativeIndex = track.channelIndex - 24; CommandDispatcher sInst = CommandDispatcher.getInstance(); if (sInst.beatListeners != null) for (BoolIndexListener l : sInst.beatListeners) if (l != cellSkip) l.onBoolIndexFlag(relativeIndex, sInst.getOrCreateCell(1, relativeIndex + 24, 0).hidden);
            }
            if (zListeners != null) for (BoolNotifier l : zListeners) l.onToggleChanged(hidden);
        }
        public void setSelected(boolean v, ClipListener skip) {
            if (selected == v) return; selected = v;
            if (enabled && mirror != null) mirror.setSelected(selected, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onFlagSet(selected);
            if (selectedListeners != null) for (BoolListener l : selectedListeners) l.onBoolChanged(selected);
        }
        public void setFrozen(boolean v, ClipListener skip, FlagListener mixSkip) {
            if (frozen == v) return; frozen = v;
            if (enabled && mirror != null) mirror.setFrozen(frozen, null, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onFlagD(frozen);
            Channel t = track; boolean val = frozen;
            if (t.faders != null) for (FlagListener l : t.faders) if (l != mixSkip) l.onBypassChanged(val);
        }
        public Channel getChannel() { return track; }
        public void setValue(Float v, ClipListener skip) { setRotation(v, skip); }
        public void setSecondaryValue(Float v, ClipListener skip) { setPivot(v, skip); }
        public void setMarked(boolean v, ClipListener skip, FlagListener mixSkip) { setFrozen(v, skip, mixSkip); }
        public void setLayer(int v, ClipListener skip) {
            if (layer == v) return; layer = v;
            if (enabled && mirror != null) mirror.setLayer(layer, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onIndexChanged(layer);
        }
        public void applyValue(DeviceConnection c, ClipListener skip, float value) {
            setRotation(value, skip);
            int channel = track.channelIndex;
            getIndex();
            Anchor anchor = track.config;
            if (anchor != null && anchor.subIndex != null)
                c.sendFloat(anchor.type, anchor.channel, anchor.subIndex.intValue(), Float.valueOf(value));
        }
    }
}
