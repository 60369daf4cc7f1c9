package app.device.control;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.core.ChannelPanel;
import app.core.Codec;
import app.core.device.protocol.bytes.ByteReader;
import app.ui.anim.util.ClipAnimator;

public class CommandDispatcher implements DeviceConnection.ConnectionListener {
    public static final String[] labelNames;
    public static final int[] labelIndexes;
    public String deviceName;
    public ArrayList<MeterListener> arrayListeners = new ArrayList<>();
    public ArrayList<FlagListener2> settings = new ArrayList<>();
    public ArrayList<Boolean> flags;
    public ArrayList<BoolListener> routeListeners;
    public ArrayList<BusToggleListener> routeListeners2;
    public ArrayList<PairListener> levelListeners;
    public int channelCount;
    public int channelLimit;
    public int levelIndex;
    public ArrayList<IndexListener> channelListeners2;
    public boolean clockRunning;
    public boolean syncing;
    public int cursor2;
    public ArrayList<String> labelList;
    public int cursor;
    public ArrayList<ChannelEventListener> controlListeners;
    public ArrayList<ErrorListener> assignListeners;
    public int depth2;
    public int pendingSends;
    public boolean enabled;
    public ArrayList<ChannelListener> channels;
    public int source;
    public ArrayList<DeviceListener> deviceListeners;
    public ArrayList<ViewListener> viewListeners;
    public DeviceConnection.ConnectionState clockSource;
    public DeviceConnection.LinkStatus connectionHandler;
    public ArrayList<ClockListener> clockListeners;
    public DeviceConnection.Session session;
    public Handler handler;
    public Runnable onFinished;
    public boolean ready;
    public String[] channelNames;
    public String[] labels;
    public Codec presetNameCache3;
    public Codec presetNameCache7;
    public String[] labels2;
    public Handler animHandler;
    public Runnable animRunner;

    public static class ChannelLayout {
        public Choice[] allChannels;
        public Choice[] activeChannels;

        public ChannelLayout(Choice[] allChannels, Choice[] activeChannels) {
            this.allChannels = allChannels;
            this.activeChannels = activeChannels;
        }
    }

    public static class Choice {
        public String name;
        public int index;

        public Choice(String name, boolean isEnabled, int index) {
            this.name = name;
            this.index = index;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    // =============================================================================
    // Listener interfaces
    // =============================================================================
    public interface ParamListener {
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

    public interface ClockListener {
        void onSyncChanged(DeviceConnection.LinkStatus status);

        void onClockChanged(DeviceConnection.ConnectionState state);

        void onDeviceNameChanged(String name);
    }

    public interface LevelListener {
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

    public interface DynamicsListener {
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

    public interface FilterListener {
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

    public interface ChannelListener {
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

    public interface ErrorListener {
        void onErrorCode(int code);

        void onError(boolean fatal, String message);

        void onMessageCode(int code);
    }

    public interface ChannelEventListener {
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

    public interface ViewListener {
        void onViewChanged(int value);

        void onViewNamed(int index, String name);

        void onViewLocked(boolean value);

        void onMessage(String message);

        void onPageChanged(int value);

        void onRefresh();

        void onZoomChanged(int value);

        void onStepped(int value);
    }

    public interface IndexListener {
        void onInputIndexChanged(int value);

        void onOutputIndexChanged(int value);

        void onBusIndexChanged(int value);

        void onSceneIndexChanged(int value);
    }

    public interface PairListener {
        void onPairChanged(int first, int second);
    }

    public interface BusToggleListener {
        void onBusToggled(int bus, boolean value);
    }

    public interface ToggleListener {
        void onToggled(boolean value);
    }

    public interface ClipListener {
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

    public static ChannelPanel[] buildChannels(String[] channelNames) {
        final int channelCount = channelNames.length;
        List<ChannelPanel> channels = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) {
            int channelNum = i + 1;
            String name = i < channelNames.length ? channelNames[i] : formatSlotLabel(channelNum);
            channels.add(new ChannelPanel(channelNum, name));
        }
        return channels.toArray(new ChannelPanel[0]);
    }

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
        setLevel(fxBus, null);
        setLevel((float) dumpPreset, null);
        setInputLevel(player, null);
        setSelectedEffect(dumpType, null);
    }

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
        if (dstKind == MIX && dstSlot % 2 == 1) {
            setLinked(dstKind, dstSlot, isRecord, null);
        }
        ClipAnimator.apply(recDefaultSpeed, clip, null, playDefaultSpeed, null);
        clip.setHidden(isAutoStart, null, null);
        clip.setSelected(isPlaying, null);
        clip.setFrozen(isRecording, null, null);
        channel.setLooping(isLooping, null);
        channel.setShuffle(isShuffle, null);
        channel.setRecording(isRecording, null);
        channel.setPlaying(isPlaying, null);
        channel.setDecay(recordSpeed, null);
        channel.setLoop(isLoop, null);
        setChannelName(dstKind, dstSlot, name, null, null);
        channel.setVolume(volume, null);
        final boolean isMute = data[56] != 0;
        final int zIndex = ByteReader.readInt(data, 60);
        int pos = 64;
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
        channel.setLocked(isLock, null);
        channel.setSpread(size, null);
        channel.setRotation(rotate, null);
        channel.setOffset(start, null);
        channel.setEnd(end, null);
        channel.setOriginX(rX, null);
        channel.setLastPosition(lastPos, null);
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
                Clip viewIcon = getOrCreateCell(busNumber + 6, i + 21, 0);
                ClipAnimator.apply(panValue, viewIcon, null, level, null);
                viewIcon.setHidden(freeIcon, null, null);
                viewIcon.setSelected(freeMake, null);
                viewIcon.setFrozen(freeMode, null, null);
            }
        }
    }

    public void setLevel(float val, ChannelEventListener sender) {
        if (this.cursor == val) return;
        this.cursor = (int) val;
        if (controlListeners != null) {
            for (ChannelEventListener del : this.controlListeners) {
                if (del != sender) del.onDepthChanged(this.cursor);
            }
        }
    }

    public void setSelection(int value, ErrorListener sender) {
        if (this.depth2 == value) return;
        this.depth2 = value;
        if (assignListeners != null) {
            for (ErrorListener del : this.assignListeners) {
                if (del != sender) del.onMessageCode(this.depth2);
            }
        }
    }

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
        channel.setDynEnabled(isEnabled, null, null);
        channel.setThreshold(threshold, null);
        channel.setRatio(ratio, null);
        channel.setInputGain(inputGain, null);
        channel.setOutputGain(outputGain, null);
        channel.setAttack(attack, null);
        channel.setRelease(release, null);
        channel.setAutoMakeup(autoMakeup, null);
        channel.setDynType((int) type, null);
        channel.setDynMode(mode, null);
    }

    public void setBus(int value, ChannelListener sender) {
        if (this.pendingSends == value) return;
        this.pendingSends = value;
        if (channels != null) {
            for (ChannelListener del : this.channels) {
                if (del != sender) del.onRecorderStateChanged(pendingSends);
            }
        }
    }

    public void setArm(boolean value, ChannelListener sender) {
        if (this.enabled == value) return;
        this.enabled = value;
        if (channels != null) {
            for (ChannelListener del : this.channels) {
                if (del != sender) del.onArmedChanged(enabled);
            }
        }
    }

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
        channel.setFilterValue(ByteReader.readFloat(data, pos + 1 + 3), null);
        channel.setFilterEnabled(filterOn, null, null);
    }

    public void setMIDI(int source, DeviceListener sender) {
        this.source = source;
        if (deviceListeners != null) {
            for (DeviceListener del : this.deviceListeners) {
                if (del != sender) del.onSourceChanged(this.source);
            }
        }
        if (viewListeners != null) {
            for (ViewListener del : this.viewListeners) {
                del.onStepped(this.source);
            }
        }
    }

    public void addClockListener(ClockListener listener) {
        clockListeners.add(listener);
        listener.onClockChanged(clockSource);
        listener.onSyncChanged(connectionHandler);
    }

    public void setSource(DeviceConnection.ConnectionState val) {
        if (this.clockSource != val) {
            this.clockSource = val;
            if (clockSource == DeviceConnection.ConnectionState.Offline && this.clockRunning) {
                animRunner.run();
            } else {
                animHandler.removeCallbacks(animRunner);
            }
            if (clockListeners != null) {
                for (ClockListener del : this.clockListeners) {
                    if (del != null) del.onClockChanged(val);
                }
            }
        }
    }

    public void setStatus(DeviceConnection.LinkStatus val) {
        if (this.connectionHandler != val) {
            this.connectionHandler = val;
            if (clockListeners != null) {
                for (ClockListener del : this.clockListeners) {
                    if (del != null) del.onSyncChanged(val);
                }
            }
        }
    }

    public void applyClockSource(DeviceConnection connection, DeviceConnection.ConnectionState value) {
        connection.setConnectionMode(value);
    }

    public void sendName(int kind, int slot, String value) {
        if (DeviceConnection.isEdgeSlot(kind)) {
            presetNameCache7.setName(slot, value);
        } else {
            presetNameCache3.setName(slot, value);
        }
    }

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

    public void updateLabel(int kind, int slot, int subcategory, int index) {
        if (slot - 1 < 0 || slot - 1 >= labels2.length) {
            return;
        }

        if (kind == 33) {
            if (index < 0 || index >= labelIndexes.length) {
                return;
            }
            int labelIndex = labelIndexes[index];
            if (labelIndex < 0 || labelIndex >= labelNames.length) {
                return;
            }
            labels2[slot - 1] = labelNames[labelIndex];
        } else if (kind == 34) {
            if (slot == 3 || (subcategory == 1)) { // Delay
                if (index < 0 || index >= DeviceConnection.DELAY_TYPE_IDS.length) {
                    return;
                }
                Integer typeCode = DeviceConnection.DELAY_TYPE_IDS[index];
                if (typeCode == null) {
                    return;
                }
                labels2[slot - 1] = DeviceConnection.DELAY_TYPES[typeCode].name + " Delay";
            } else if (subcategory == 2) {
                if (index < 0 || index >= DeviceConnection.MODULATION_TYPE_IDS.length) {
                    return;
                }
                Integer typeCode = DeviceConnection.MODULATION_TYPE_IDS[index];
                if (typeCode == null) {
                    return;
                }
                labels2[slot - 1] = DeviceConnection.MODULATION_TYPES[typeCode].name;
            }
        }
    }

    public ChannelLayout buildChannelLayout() {
        ArrayList<Choice> activeChoices = new ArrayList<>();
        final int MAX_CHANNELS = 8;
        Choice[] allChoices = new Choice[MAX_CHANNELS];
        int activeIndex = 0;
        for (int i = 0; i < allChoices.length; i++) {
            final int channelNumber = i + 1;
            // An even channel is left out when isFaderOn reports true for the channel before it.
            final boolean isEnabled = channelNumber % 2 == 1 || !isFaderOn(channelNumber - 1);
            String name = getPresetName(26, channelNumber);
            allChoices[i] = new Choice(name, isEnabled, activeIndex);
            if (isEnabled) {
                activeChoices.add(allChoices[i]);
                activeIndex++;
            }
        }
        return new ChannelLayout(allChoices, activeChoices.toArray(new Choice[0]));
    }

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

}
