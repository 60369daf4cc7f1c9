package app.device.control;

import android.util.Log;

import app.Codec;
import app.device.protocol.codec.ByteReader;
import app.support.values.ValueHelper;

import java.util.ArrayList;

/**
 * Decodes incoming device messages and forwards them to the registered listeners.
 *
 * <p>Incoming messages are decoded in {@link #handleBlobMessage(int, int, int, byte[])}
 * and {@link #handleTextMessage(int, int, int, String)}.</p>
 */
public class CommandDispatcher implements DeviceConnection.ConnectionListener {
public ArrayList<ModelListener> modelListeners = new ArrayList<>();
public ArrayList<MeterListener> meterListeners = new ArrayList<>();
public ArrayList<Boolean> channelFlags;
public ArrayList<BusToggleListener> busToggleListeners;
public ArrayList<FlagListener2> flagListeners;
public ArrayList<TripleIntListener> slotListeners;
public ArrayList<PairListener> pairListeners;
public int currentChannel;
public int currentLayer;
public int currentView;
public boolean ready;
public boolean synced;
public DeviceConnection.LinkState linkState;
public ArrayList<ChannelStrip> channelStrips;
public Runnable refreshTask;
public String[] labels;
public Codec presetCodec;
public Codec sceneCodec;
public Codec effectCodec;
public Codec libraryCodec;
public ScratchState scratch;

public interface ParamListener {
    void onSpeedChanged(float f);
    void onVolumeChanged(int i);
    void onLabelChanged(String str);
    void onFlipped(boolean z);
    void onToggled(boolean z);
    void onSoloChanged(boolean z);
    void onDimmed(boolean z);
    void onLocked(boolean z);
}
public interface FlagListener {
    void onModeChanged(int i);
    void onEnabled(boolean z);
    void onBypassChanged(boolean z);
    void onInverted(boolean z);
    void onArmed(boolean z);
    void onHighlighted(boolean z);
}
public interface LevelListener {
    void onIndexChanged(int i);
    void onIndexLevel(int i, float f);
    void onEndIndexChanged(int i);
    void onIndexStop(int i);
}
public interface SendListener {
    void onPanIndex(int i);
    void onPanValue(int i, float f);
    void onPanPair(int i, int i2);
    void onPanEnabled(boolean z);
    void onLowValueChanged(int i, float f);
    void onMidValueChanged(int i, float f);
}
public interface FloatListener {
    void onEqFloat(float f);
    void onEqIndex(int i);
    void onEqEnabled(boolean z);
    void onEqBandLow(float f);
    void onEqBandMid(float f);
    void onEqBandHigh(float f);
    void onEqBandTop(float f);
}
public interface ParamListener2 {
    void onLevelChanged(float f);
    void onDynIndex(int i);
    void onDynEnabled(boolean z);
    void onBiasChanged(float f);
    void onCountChanged(int i);
    void onDynFlag(boolean z);
    void onDynRatio(float f);
    void onAlphaChanged(float f);
    void onBetaChanged(float f);
    void onDynRelease(float f);
}
public interface RangeListener {
    void onAmountChanged(float f);
    void onParamIndexChanged(int i);
    void onActiveChanged(boolean z);
    void onPivotChanged(float f);
    void onAttackChanged(float f);
    void onDecayChanged(float f);
}
public interface EqListener {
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
public interface BoolIndexListener {
    void onBoolIndex(int i);
    void onBoolIndexFlag(int i, boolean z);
}
public interface IndexListener {
    void onBandChanged(int i);
    void onChannelChanged(int i);
    void onPageChanged(int i);
    void onLayerChanged(int i);
}
public interface TripleIntListener {
    void onSlotUpdated(int i, int i2, int i3);
    void onSlotChanged(int i, int i2, int i3);
}
public interface FlagListener2 {
    void onFlagChanged(int i, boolean z);
}
public interface BusToggleListener {
    void onGateFlagChanged(int i, boolean z);
}
public interface BoolListener {
    void onBoolChanged(boolean z);
}
public interface ClipListener {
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
public interface MeterListener {
    void onChanged();
    void onValuesChanged(float[] fArr);
}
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
            sendName(1, row + 100, value);
        } else if (command == 76) {
            sendName(0, row + 100, value);
        } else if (command == 56) {
            libraryCodec.setName(row + 100, value);
        }
    }
}
public void handleBlobMessage(int target, int row, int command, byte[] data) {
    if (target == 100) {
        if (command == 1) {
            if (data.length != 256) {
                String message = String.format("Bad RTA message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 256});
                Log.d("onRTAMessage", message);
                return;
            }
            float[] values = new float[data.length];
            for (int i = 0; i < values.length; i++) {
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
            ScratchState meter = this.scratch;
            meter.offset = 32;
            // Each set bit in the mask bytes marks a meter value present in the payload.
            int maskStart = ScratchState.baseValue;
            int bit = 0;
            for (int maskIndex = 0; maskIndex < 8; maskIndex++) {
                byte mask = data[maskStart + maskIndex];
                byte flag = 1;
                while (flag != 0) {
                    if ((mask & flag) == flag) {
                        if (bit < 20) {
                            meter.parseDb(this, data, 1, bit + 1, 0);
                        } else if (bit < 28) {
                            meter.parseDb(this, data, 1, ((bit - 20) / 2) + 20 + 1, bit % 2);
                        } else if (bit < 32) {
                            meter.parseDb(this, data, ((bit - 20) - 8) + 2, 0, 0);
                        } else if (bit < 42) {
                            meter.parseDb(this, data, 26, (((bit - 20) - 8) - 4) + 1, 0);
                        } else if (bit < 44) {
                            meter.parseDb(this, data, 0, 0, (((bit - 20) - 8) - 4) - 10);
                        }
                        meter.offset++;
                    }
                    flag = (byte) (flag << 1);
                    bit++;
                }
            }
            int linearMaskStart = ScratchState.offsetA;
            int linearBit = 0;
            for (int maskIndex = 0; maskIndex < 5; maskIndex++) {
                byte mask = data[linearMaskStart + maskIndex];
                byte flag = 1;
                while (flag != 0) {
                    if ((mask & flag) == flag) {
                        if (linearBit < 20) {
                            meter.parseLinear(this, data, 37, linearBit + 1, 0);
                        } else if (linearBit < 36) {
                            meter.parseLinear(this, data, 38, (linearBit - 20) + 1, 0);
                        }
                        meter.offset++;
                    }
                    flag = (byte) (flag << 1);
                    linearBit++;
                }
            }
            int extraMaskStart = ScratchState.offsetB;
            int extraBit = 0;
            for (int maskIndex = 0; maskIndex < 2; maskIndex++) {
                byte mask = data[extraMaskStart + maskIndex];
                byte flag = 1;
                while (flag != 0) {
                    if ((mask & flag) == flag) {
                        if (extraBit < 2) {
                            meter.parseLinear(this, data, 40, 0, extraBit);
                        } else if (extraBit < 10) {
                            meter.parseLinear(this, data, 39, (extraBit - 2) + 1, 0);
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
            if (data.length < 512) {
                String message = String.format("Bad In Chan Info message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 512});
                Log.d("onBlobMessage", message);
                return;
            }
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
            channel.setMode((int) mode, null);
            channel.setLevel(Float.valueOf(level), null);
            channel.setTreble(Float.valueOf(treble), null);
            setInputName(channelIndex, name);
            channel.setSelection((int) selection, null);
            boolean compEnabled = data[60] != 0;
            channel.setPan(Float.valueOf(ByteReader.readFloat(data, 64)), null);
            channel.setEnabled(compEnabled, null, null);
            float gain = ByteReader.readFloat(data, 68);
            boolean bypass = data[72] != 0;
            boolean active = data[73] != 0;
            channel.setGain(Float.valueOf(gain), null);
            channel.setBypass(bypass, null);
            channel.setActive(active, null);
            boolean rangeEnabled = data[76] != 0;
            int width = ByteReader.readInt(data, 80);
            float minValue = ByteReader.readFloat(data, 84);
            float pivot = ByteReader.readFloat(data, 88);
            float mix = ByteReader.readFloat(data, 92);
            float maxValue = ByteReader.readFloat(data, 96);
            channel.setRangeEnabled(rangeEnabled, null, null);
            channel.setMix(Float.valueOf(mix), null);
            channel.setMaxValue(Float.valueOf(maxValue), null);
            channel.setMinValue(Float.valueOf(minValue), null);
            channel.setPivot(Float.valueOf(pivot), null);
            channel.setWidth(width, null);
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
            channel.setRelease(release, null);
            channel.setAlpha(Float.valueOf(alpha), null);
            channel.setBeta(Float.valueOf(beta), null);
            channel.setGamma(Float.valueOf(gamma), null);
            channel.setFixed(fixed, null);
            channel.setGap((int) gap, null);
            channel.setHue(hue, null);
            boolean sendsActive = data[136] != 0;
            int lastIndex = ByteReader.readInt(data, 140);
            int offset = 144;
            channel.setSendsActive(sendsActive, null, null);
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
            onMainMixOut(row, data);
            return;
        }
        if (command == 3) {
            onMainMixOut(row + 2, data);
            return;
        }
        if (command == 100) {
            if (data.length < 1672) {
                String message = String.format("Bad Fader Input View message data length:%1$d (expected %2$d)", new Object[]{Integer.valueOf(data.length), 1672});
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
            mainTrack.setDimmed(dimmed, null);
            mainTrack.setSolo(solo, null);
            mainTrack.setMuted(frozen, null);
            mainTrack.setFlipped(selected, null);
            mainTrack.setSpeed(Float.valueOf(speed), null);
            mainTrack.setLocked(locked, null);
            setChannelName(0, 0, name, null, null);
            mainTrack.setVolume((int) volume, null);
            int slot = 0;
            while (slot < 20) {
                boolean slotActive = data[flagOffset] != 0;
                flagOffset++;
                slot++;
                getSlot(1, slot).setActive(slotActive, null);
            }
            return;
        }
        if (command == 101) {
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
            mixTrack.setDimmed(dimmed, null);
            mixTrack.setSolo(solo, null);
            mixTrack.setMuted(frozen, null);
            mixTrack.setFlipped(selected, null);
            mixTrack.setSpeed(Float.valueOf(speed), null);
            setChannelName(26, mixIndex, name, null, null);
            return;
        }
        if (command == 105) {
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
                track.setDimmed(dimmed, null);
                track.setSolo(solo, null);
                track.setMuted(frozen, null);
                track.setFlipped(selected, null);
                track.setSpeed(Float.valueOf(speed), null);
                setChannelName(26, outputIndex, name, null, null);
            }
            return;
        }
        if (command == 4) {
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
            onInputPeq(row, data);
            return;
        }
        if (command == 118) {
            onInputDyn(row, data);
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
    if (target == 80) {
        if (command == 2) {
            parseRecorderMessage(data);
        } else if (command == 1) {
            onRecorderSongList(data);
        }
    }
}
}
