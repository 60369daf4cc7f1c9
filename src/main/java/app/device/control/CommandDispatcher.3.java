package app.device.control;

import android.os.Handler;
import android.util.Log;

import app.device.ChannelPanel;
import app.device.link.protocol.codec.ByteReader;

import java.util.ArrayList;

public class CommandDispatcher implements DeviceConnection.ConnectionListener {

    public static float defaultFader;

    public String hostName;
    public String presetName;
    public String deviceName;
    public String modelName;
    public ArrayList<TickListener> channels = new ArrayList<>();
    public ArrayList<MeterListener> arrayListeners = new ArrayList<>();
    public ArrayList<Boolean> flags;
    public ArrayList<BusToggleListener> routeListeners;
    public ArrayList<Boolean> onStates;
    public ArrayList<FlagListener2> cellListeners;
    public DeviceConnection.ProgramId[] channelModes;
    public ArrayList<TripleIntListener> cues;
    public ArrayList<PairListener> levelListeners;
    public int count;
    public boolean connected;
    public boolean syncing;
    public boolean ready2;
    public int levelIndex;
    public ArrayList<String> labelsNormal;
    public ArrayList<String> names2;
    public int gateMode;
    public int inputLevel;
    public ArrayList<ChannelEventListener> controlListeners;
    public ArrayList<ErrorListener> assignListeners;
    public int messageId;
    public int counter;
    public int recorderLevel;
    public ArrayList<ChannelListener> channelListeners;
    public ArrayList<TextListener> deviceListeners;
    public ArrayList<ViewListener> viewListeners;
    public ArrayList<ClockListener> clockListeners;
    public DeviceConnection.DeviceModel binder;
    public Handler handler;
    public boolean ready;
    public String[] channelNames;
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

    public static class IntPair {
        public final int first;
        public final int second;

        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }

    public interface FlagListener {
        public void onModeChanged(int index);
        public void onEnabled(boolean value);
        public void onArmed(boolean value);
        public void onInverted(boolean value);
        public void onBypassChanged(boolean value);
        public void onFlagH(boolean value);
    }

    public interface TextListener {
        public void onIndexChanged(int index);
        public void onNameChanged(int index, String data);
    }

    public interface ParamListener2 {
        public void onAlphaChanged(float value);
        public void onDynIndex(int value);
        public void onDynEnabled(boolean value);
        public void onBetaChanged(float value);
        public void onCountChanged(int value);
        public void onDynFlag(boolean value);
        public void onLevelChanged(float value);
        public void onBiasChanged(float value);
        public void onDynRatio(float value);
        public void onDynRelease(float value);
    }

    public interface RangeListener {
        public void onPivotChanged(float pivot);
        public void onWidthChanged(int width);
        public void onActiveChanged(boolean active);
        public void onMaxValueChanged(float maxVal);
        public void onMinValueChanged(float minVal);
        public void onMixChanged(float mix);
    }

    public interface EqListener {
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

    public interface ChannelListener {
        public void onRecorderStateChanged(int state);
        public void onRecorderNameChanged(String name);
        public void onRouteNameIndex(String name, int index);
        public void onArmedChanged(boolean armed);
        public void onRankChanged(int rank);
        public void onCountChanged(int count);
        public void onRecorderModeChanged(int mode);
    }

    public interface ErrorListener {
        public void onMessageId(int messageId);
        public void onMessageText(boolean controlError, String message);
        public void onMessageCode(int messageCode);
    }

    public interface ChannelEventListener {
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

    public interface IndexListener {
        public void onChannelChanged(int channel);
        public void onBandChanged(int band);
        public void onInputChanged(int index);
        public void onOutputChanged(int index);
    }

    public interface TripleIntListener {
        public void onSlotUpdated(int group, int groupSlot, int channelIndex);
        public void onSlotChanged(int group, int groupSlot, int channelIndex);
    }

    public interface FlagListener2 {
        public void onFlagChanged(int channelIndex, boolean value);
    }

    public interface BusToggleListener {
        public void onGateFlagChanged(int channelIndex, boolean value);
    }

    public interface ToggleListener {
        public void onToggled(boolean value);
    }

    public interface SwitchListener {
        public void onSwitched(boolean value);
    }

    public interface FilterListener {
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

    public interface TickListener {
        void onRefresh();
        void onAmountRefresh(float currentAmount);
    }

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
        if (data[868] == 0) {
            enabled = false;
        }
        byte ok = data[869];
        ByteReader.readFloat(data, 872);
        byte confirmed = data[876];
        if (ready2 != enabled) {
            ready2 = enabled;
            if (controlListeners != null) {
                for (ChannelEventListener l : controlListeners) {
                    if (l != null) {
                        l.onEnabledChanged(ready2);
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
        trimLabels(titleCount);
        ensureTitleCount(titleCount);
        if (controlListeners != null) {
            for (ChannelEventListener l : controlListeners) {
                if (l != null) {
                    l.onAmountChanged(titleCount);
                }
            }
        }
        trimPathNames(subtitleCount);
        ensureArtistCount(subtitleCount);
        if (controlListeners != null) {
            for (ChannelEventListener l : controlListeners) {
                if (l != null) {
                    l.onModeChanged(subtitleCount);
                }
            }
        }
        setPlayerTitle(label, null);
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
        setMode(mode, null);
        setGateMode(gate, null);
        setLevel((float) fade, null);
        setSelectedEffect(limit, null);
        setInputLevel(input, null);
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

    public void registerWatcher(TickListener watcher, int group, int number, int index) {
        channels.add(watcher);
        Clip cell = getOrCreateCell(group, number, index);
        cell.listeners.add(watcher);
        watcher.onAmountRefresh(cell.opacity);
    }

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
        trimPathNames(subtitles.length);
        ensureArtistCount(subtitles.length);
        for (int i = 0; i < names2.size(); i++) {
            names2.set(i, subtitles[i]);
        }
        if (controlListeners != null) {
            for (ChannelEventListener dial : controlListeners) {
                dial.onModeChanged(names2.size());
                for (int i = 0; i < names2.size(); i++) {
                    dial.onPlayerSubtitleAt(names2.get(i), i);
                }
            }
        }
        setPlayerTitle(folder, null);
    }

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
        trimLabelsAlt(rank);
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
        setRoute(route, null);
        setRecorderLevel(level, null);
        setEnabled(state == 1, null);
    }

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

    public final void ensureTitleCount(int n) {
        while (labelsNormal.size() < n) {
            labelsNormal.add(null);
        }
    }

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

    public float getScaleValue(int param, int sourceChannelNumber) {
        if (param == 26 && sourceChannelNumber >= 0 && sourceChannelNumber < channelNames.length) {
            return defaultFader;
        } else {
            return 0;
        }
    }

    public void setChannelName(int i, String name, ViewListener exclude) {
        if (0 <= i && i <= 3) {
            setStatus(i, name, exclude);
        }
    }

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

    public final void ensureArtistCount(int n) {
        while (names2.size() < n) {
            names2.add(null);
        }
    }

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
}
