package app.device.control;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import app.common.util.support.ClipLevels;
import app.device.PresetBank;
import app.device.link.protocol.io.ByteReader;

public class CommandDispatcher implements DeviceConnection.ConnectionListener {

    private static final String TAG = "onBlobMessage";

    public String connectionText;
    public ArrayList<ModelListener> deviceListeners = new ArrayList<>();
    public ArrayList<TickListener> tickListeners = new ArrayList<>();
    public ArrayList<Boolean> flags;
    public ArrayList<FlagListener> flagListeners;
    public ArrayList<PairListener> pairListeners;
    public DeviceConnection.ProgramId[] channelModes;
    public ArrayList<SlotListener> slotListeners;
    public ArrayList<ClockListener> clockListeners;
    public int levelIndex;
    public int cursor;
    public ArrayList<RangeListener> rangeListeners;
    public boolean syncing;
    public int selectedIndex;
    public int mode;
    public boolean busy;
    public ArrayList<ChannelEventListener> controlListeners;
    public ArrayList<BusyListener> busyListeners;
    public ArrayList<String> names;
    public ArrayList<RecorderListener> recorderListeners;
    public int statusCode;
    public String statusText;
    public ArrayList<ViewListener> viewListeners;
    public DeviceConnection.LinkState linkState;
    public ArrayList<LinkStateListener> linkStateListeners;
    public DeviceConnection.NetworkStatus networkStatus;
    public Handler handler;
    public Runnable statusTimeout;
    public String[] labels;
    public String[] channelNames;
    public String defaultName;
    public PresetBank fxPresets;
    public PresetBank channelPresets;
    public PresetBank eqPresets;
    public PresetBank outputPresets;
    public PresetBank scenePresets;
    public PresetBank dynPresets;
    public PresetBank matrixPresets;
    public PresetBank geqPresets;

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
        void onNetworkStatusChanged(DeviceConnection.NetworkStatus status);
    }

    public interface LinkStateListener {
        void onLinkStateChanged(DeviceConnection.LinkState state);

        void onLinkEvent(DeviceConnection.LinkEvent event);

        void onLinkMessage(String message);
    }

    public interface MeterListener {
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

    public interface DynamicsListener {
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

    public interface GateListener {
        void onThresholdChanged(float threshold);

        void onModeChanged(int mode);

        void onEnabledChanged(boolean enabled);

        void onRangeChanged(float range);

        void onAttackChanged(float attack);

        void onReleaseChanged(float release);
    }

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

    public interface BusyListener {
        void onProgressChanged(int progress);

        void onBusyChanged(boolean busy, String text);

        void onTotalChanged(int total);
    }

    public interface ChannelEventListener {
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

    public interface ViewListener {
        void onProgressChanged(int progress);

        void onStatusChanged(int code, String text);

        void onVisibleChanged(boolean visible);

        void onTitleChanged(String title);

        void onMaxChanged(int max);

        void onDismissed();

        void onStepChanged(int step);

        void onErrorChanged(int error);
    }

    public interface RangeListener {
        void onMinChanged(int min);

        void onMaxChanged(int max);

        void onStepChanged(int step);

        void onValueChanged(int value);
    }

    public interface SlotListener {
        void onSlotAssigned(int group, int number, int slot);

        void onSlotChanged(int group, int number, int slot);
    }

    public interface PairListener {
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

    public void onOutputChanView(int option, byte[] data) {
        if (data.length < 100) {
            Log.d(TAG, String.format("Bad Output Chan View message data length:%1$d (expected %2$d)", data.length, 100));
            return;
        }
        int type = option == 0 ? 0 : option + 1 - 2;
        int controler = option == 0 ? 0 : 26;
        Clip channel = getOrCreateCell(controler, type, 0);
        Channel main = channel.channel;
        float gain = ByteReader.readFloat(data, 0);
        float pan = ByteReader.readFloat(data, 4);
        float speed = ByteReader.readFloat(data, 8);
        boolean paired = data[12] != 0x00;
        boolean mute = data[13] != 0x00;
        String name = ByteReader.readString(data, 14, 32);
        boolean solo = data[46] != 0x00;
        boolean inverted = data[47] != 0x00;
        boolean delayEnabled = data[48] != 0x00;
        boolean eqBypassed = data[49] != 0x00;
        boolean limiterEnabled = data[50] != 0x00;
        byte color = data[51];
        if (controler == 26 && type % 2 == 1) {
            setPaired(controler, type, paired, (PairListener) null);
        }
        ClipLevels.apply(gain, channel, null, pan, null);
        channel.setMuted(mute, (CellListener) null, (MuteListener) null);
        channel.setPhaseInverted(inverted, null);
        channel.setSoloed(solo, (CellListener) null, (SoloListener) null);
        main.setDelayEnabled(delayEnabled, null);
        main.setEqBypassed(eqBypassed, null);
        main.setSoloed(solo, (OutputViewListener) null);
        main.setPhaseInverted(inverted, (OutputViewListener) null);
        main.setDelay(speed, (OutputViewListener) null);
        main.setLimiterEnabled(limiterEnabled, null);
        setChannelName(controler, type, name, null, null);
        main.setColor(color, (OutputViewListener) null);
        // Four sends follow, 12 bytes each: two floats, three flags and one padding byte.
        int offset = 52;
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
                Clip chan = getOrCreateCell(option + 6, i + 21, 0);
                ClipLevels.apply(sendGain, chan, null, sendPan, null);
                chan.setMuted(sendMute, (CellListener) null, (MuteListener) null);
                chan.setPhaseInverted(sendInverted, null);
                chan.setSoloed(sendSolo, (CellListener) null, (SoloListener) null);
            }
        }
    }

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
        flag.setDynEnabled(enabled, (DynamicsListener) null);
        flag.setAttack(attack, (DynamicsListener) null);
        flag.setRelease(release, (DynamicsListener) null);
        flag.setThreshold(threshold, (DynamicsListener) null);
        flag.setRatio(ratio, (DynamicsListener) null);
        flag.setMakeupGain(makeupGain, (DynamicsListener) null);
        flag.setDynMode(dynMode, (DynamicsListener) null);
    }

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
        eqView.setGeqEnabled(width, (GeqListener) null);
        eqView.setGeqMode(sideFlag, (GeqListener) null);
        for (int band = 0; band < 30; ++band) {
            float a1 = ByteReader.readFloat(data, j);
            j += 4;
            eqView.setGeqBand(band, a1, (GeqListener) null);
        }
    }

    public void setChannelValue(int index, int slot, SlotListener tl) {
        if (index < 0 || index >= this.channelModes.length) return;
        DeviceConnection.ProgramId channel = this.channelModes[index];
        if (channel == null || channel.slotIndex == slot) return;
        channel.slotIndex = slot;
        if (slotListeners != null) {
            for (SlotListener cl : slotListeners) {
                if (cl == tl) continue;
                cl.onSlotChanged(channel.group, channel.number, slot);
            }
        }
        getOrCreateCell(channel.group, channel.number, 0).setOrder(channel.slotIndex, null);
    }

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

    public void setGlobalBypass(final DeviceConnection connection, boolean bypass) {
        if (bypass) {
            connection.globalBypass = true;
            connection.sendString(22, 0, "gb", 668, "1");
        } else {
            connection.sendString(22, 0, "gb", 668, "0");
            connection.globalBypass = false;
        }
    }

    public void onRecorderRuntimeInfo(byte[] data) {
        if (data.length < 20) {
            Log.d(TAG, String.format("Bad Recorder Runtime Info message data length:%1$d (expected %2$d)", data.length, 20));
            return;
        }
        byte status = data[0];
        ByteReader.readInt(data, 4);
        byte r1 = data[8];
        int r2 = ByteReader.readInt(data, 12);
        setRecorderPosition(ByteReader.readInt(data, 16), (RecorderListener) null);
        setRecorderDuration(r2, (RecorderListener) null);
        setRecorderPlaying(status == 1, null);
    }

    public void onRecorderSongList(byte[] data) {
        if (data.length < 4) {
            Log.d(TAG, String.format("Bad Recorder Song List Info message data length:%1$d (expected %2$d)", data.length, 4));
            return;
        }
        int count = ByteReader.readInt(data, 0);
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
        trimPathNames(newNames.length);
        padSongNames(newNames.length);
        for (x = 0; x < this.names.size(); ++x) {
            this.names.set(x, newNames[x]);
        }
        if (this.recorderListeners != null) {
            for (RecorderListener l : this.recorderListeners) {
                l.onSongCountChanged(this.names.size());
                for (int x2 = 0; x2 < this.names.size(); ++x2) {
                    l.onSongName(this.names.get(x2), x2);
                }
            }
        }
    }

    public Channel getSlot(int group, int index) {
        return getChannelGroup(group).getChannel(index);
    }

    public final void padSongNames(int size) {
        while (names.size() < size) {
            names.add(null);
        }
    }

    public Clip getOrCreateCell(int group, int index, int position) {
        Channel channel = getChannelGroup(group).getChannel(index);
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

    public String getDefaultName(int group, int index) {
        if (1 <= group && group <= 13 && index >= 0 && index < labels.length) {
            return labels[index];
        }
        if (group == 26 && index >= 0 && index < channelNames.length) {
            return channelNames[index];
        }
        if (group == 0) {
            return defaultName;
        }
        return null;
    }

    public void setStatus(int code, final String text, final ViewListener viewListener) {
        if (code == 0) {
            handler.removeCallbacks(this.statusTimeout);
        } else {
            // A pending status is cleared again unless refreshed within five seconds.
            handler.removeCallbacks(this.statusTimeout);
            handler.postDelayed(this.statusTimeout, 5000L);
        }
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
                l.onStatusChanged(code, this.statusText);
            }
        }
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
                sl.onBusyChanged(this.busy, this.connectionText);
            }
        }
        if (this.busyListeners != null) {
            for (BusyListener ml2 : this.busyListeners) {
                ml2.onBusyChanged(this.busy, this.connectionText);
            }
        }
    }
}
