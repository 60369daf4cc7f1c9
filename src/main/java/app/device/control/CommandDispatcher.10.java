package app.device.control;

import android.os.Handler;

import app.core.Codec;

import java.util.ArrayList;

@SuppressWarnings("DuplicatedCode")
public class CommandDispatcher implements DeviceConnection.ConnectionListener {

    public interface BusToggleListener { void onGateFlagChanged(int channel, boolean active); }
    public interface FlagListener2 { void onFlagChanged(int channel, boolean value); }

    public interface PairListener { void onPairChanged(int p1, int p2); }

    public interface TripleIntListener {
        void onSlotUpdated(int a, int b, int c);
        void onSlotChanged(int a, int b, int c);
    }

    public interface IndexListener {
        void onBandChanged(int band);
        void onChannelChanged(int channel);
        void onIndexE(int v);
        void onIndexF(int v);
    }

    public interface SendListener {
        void onPanIndex(int pan);
        void onPanValue(int bank, float value);
        void onPanPair(int bank, int value);
        void onPanEnabled(boolean enabled);
        void onMidValueChanged(int bank, float value);
        void onLowValueChanged(int bank, float value);
    }

    public interface LevelListener {
        void onIndexChanged(int index);
        void onIndexLevel(int index, float value);
        void onIndexStop(int index);
        void onEndIndexChanged(int index);
    }

    public interface FloatListener2 {
        void onGainIndex(int v);
        void onGainValue(int offset, float value);
        void onGainEnabled(boolean enabled);
    }

    public interface FloatListener {
        void onEqFloat(float value);
        void onEqIndex(int index);
        void onEqEnabled(boolean enabled);
        void onEqBandLow(float value);
        void onEqBandMid(float value);
        void onEqBandHigh(float value);
        void onEqBandTop(float value);
    }

    public interface FlagListener {
        void onModeChanged(int mode);
        void onBypassChanged(boolean enabled);
        void onInverted(boolean inverted);
        void onArmed(boolean armed);
        void onEnabled(boolean on);
        void onFlagH(boolean active);
    }

    public interface EmptyListener {}

    public interface ChannelListener {
        void onRecorderModeChanged(int mode);
        void onEnabledChanged(boolean on);
        void onCountChanged(int count);
        void onRecorderNameChanged(String name);
        void onRouteNameIndex(String name, int index);
        void onRankChanged(int index);
        void onRecorderStateChanged(int stateCode);
    }

    public interface ChannelEventListener {
        void onNameChanged(String name);
        void onNamedIndexChanged(String param, int index);
        void onEnabledChanged(boolean on);
        void onEnabledNamedChanged(boolean on, String name);
        void onCaptionChanged(String caption);
        void onAmountChanged(int value);
        void onCodeChanged(int code);
        void onModeChanged(int mode);
        void onPlayerStatusChanged(int status);
        void onPlayerFolderChanged(String folder);
        void onPlayerTrackChanged(int trackIndex);
        void onKindChanged(int artistIndex);
        void onPlayerSubtitleChanged(String art);
        void onPlayerSubtitleAt(String art, int index);
        void onDepthChanged(int length);
        void onHeightChanged(int amount);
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

    public interface ViewListener {
        void onKeyNamed(int key, String carrierName);
        void onKeyPressed(int key);
        void onTextEntered(String text);
        void onStepped(int value);
        void onScrolled(int value);
        void onIndexSelected(int value);
        void onConfirmed(boolean endSlot);
        void onReset();
    }

    public interface TextListener {
        void onNameChanged(int channel, String patchName);
        void onIndexChanged(int index);
    }

    public interface BoolNotifier { void onToggleChanged(boolean toggled); }
    public interface BoolListener { void onBoolChanged(boolean value); }
    public interface BoolIndexListener {
        void onBoolIndex(int index);
        void onBoolIndexFlag(int index, boolean value);
    }
    public interface MeterListener {
        void onChanged();
        void onValuesChanged(float[] values);
    }
    public interface ModelListener { void onModelChanged(DeviceConnection.DeviceModel model); }
    public interface ClockListener {
        void onClockChanged(DeviceConnection.ConnectionMode mode);
        void onClockName(String name);
        void onSyncChanged(DeviceConnection.LinkState stat);
    }
    public interface ErrorListener {
        void onMessageId(int msgId);
        void onMessageCode(int code);
        void onMessageText(boolean isTransport, String text);
    }

    public interface RangeListener {
        void onParamIndexChanged(int index);
        void onActiveChanged(boolean active);
        void onAmountChanged(float v);
        void onPivotChanged(float v);
        void onAttackChanged(float attack);
        void onDecayChanged(float decay);
    }

    public interface EqListener {
        void onCompFloat(float v);
        void onCompIndex(int index);
        void onCompPair(int p, int min);
        void onCompEnabled(boolean enabled);
        void onCompLow(float v);
        void onCompHigh(float v);
        void onCompFlagA(boolean a);
        void onCompMakeup(float v);
        void onCompFlagB(boolean b);
    }

    public interface ParamListener2 {
        void onBiasChanged(float v);
        void onDynEnabled(boolean b);
        void onDynIndex(int dynIndex);
        void onDynFlag(boolean b);
        void onDynRatio(float v);
        void onCountChanged(int count);
        void onBetaChanged(float v);
        void onAlphaChanged(float v);
        void onLevelChanged(float v);
        void onDynRelease(float v);
    }

    public interface ParamListener {
        void onCutoffChanged(float v);
        void onVolumeChanged(int gain);
        void onLabelChanged(String v);
        void onFlipped(boolean b);
        void onToggled(boolean on);
        void onFlagC(boolean b);
        void onFlagD(boolean b);
        void onFlagE(boolean b);
    }

    public interface TickListener {
        void onUpdate();
        void onAmountRefresh(float value);
    }

    public String capability;
    public ArrayList<TickListener> tickListeners = new ArrayList<>();
    public ArrayList<MeterListener> arrayListeners = new ArrayList<>();
    public ArrayList<ChannelStrip> strips;
    public ArrayList<Boolean> burstStack;
    public ArrayList<FlagListener2> chCodeListeners;
    public ArrayList<BusToggleListener> chBusyListeners;
    public ArrayList<TripleIntListener> slotListeners;
    public ArrayList<PairListener> cueListeners;
    public int cursorIndex;
    public int activeTrigger;
    public int depth;
    public ArrayList<IndexListener> sessionListeners;
    public boolean guardFlag;
    public boolean connected;
    public boolean isActive;
    public int height;
    public ArrayList<String> presetNames;
    public ArrayList<BoolIndexListener> beatListeners;
    public int groupDepth;
    public ArrayList<ChannelListener> captionListeners;
    public int slotCount;
    public ArrayList<TextListener> bufferListeners;
    public int selectedIndex;
    public String currentName;
    public ArrayList<ViewListener> viewListeners;
    public DeviceConnection.LinkState linkState;
    public DeviceConnection.ConnectionMode bindingMode;
    public boolean autoLatch;
    public String groupName;
    public ArrayList<ClockListener> clockListeners;
    public DeviceConnection.DeviceModel carrierBinder;
    public ArrayList<ModelListener> bankListeners;
    public Handler uiHandler;
    public Runnable pendingTask;
    public boolean toggle;
    public String[] primaryLabels;
    public String[] secondaryLabels;
    public String mode;
    public Codec carrier;

    public static class Channel extends ArrayList<Clip> {
        /** When set, every change is forwarded to {@link #parent}. */
        public boolean muted = false;   public float gainValue = 0.0F;  public boolean locked = false;
        public int[] routing = new int[DeviceConnection.INPUT_SOURCES.length];
        public float balance = 0.0F;    public boolean engaged = false; public int activeIndex = 666;
        public ArrayList<SendListener> dynamics = new ArrayList<>();
        public boolean reversed = false; public int lastIndex = 666;    public float[] positions = new float[30];
        public ArrayList<FloatListener2> meters = new ArrayList<>();
        public int zOrder = 666;        public float[] durations = new float[10];
        public ArrayList<LevelListener> automations = new ArrayList<>();
        public ArrayList<FlagListener> faders = new ArrayList<>();
        public ArrayList<ParamListener> propertyListeners = new ArrayList<>();
        public final ChannelStrip group;
        public BandParams[] envelopes;
        public Channel parent;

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

        public static class BandParams {
            public int index;
            public float attack;
            public float decay;
            public float midValue;

            public BandParams(float a, float d, float s, int i) { index = i; attack = a; decay = d; midValue = s; }
        }
    }

    public static class Anchor {
        public final int type;
        public final int channel;
        public final Integer subIndex;

        public Anchor(int type, int channel) { this.type = type; this.channel = channel; this.subIndex = null; }

        public static Anchor create(int slot, int channel) {
            boolean primary = DeviceConnection.isPrimarySlot(slot);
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
        public ArrayList<BoolListener> valueListeners2 = new ArrayList<>();
        public Clip(Channel track, int channelIndex) {
            this.track = track;
            this.name = CommandDispatcher.getInstance().getPresetName(getIndex(), track.channelIndex);
            this.rotation = CommandDispatcher.getInstance().getScaleValue(getIndex(), track.channelIndex);
            this.mirror = DeviceConnection.isValidPair(getIndex(), track.channelIndex)
                ? CommandDispatcher.getInstance().getOrCreateCell(getIndex(), track.channelIndex + 1, channelIndex)
                : null;
        }
        public Channel getTrack() { return track; }
        public int getIndex() { return track.getSlotIndex(); }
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
            if (enabled && mirror != null) mirror.setOpacity(opacity);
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
            if (getIndex() == 1 && DeviceConnection.isExtendedSlot(track.channelIndex)) { int relativeIndex = track.channelIndex - 24; CommandDispatcher sInst = CommandDispatcher.getInstance(); if (sInst.beatListeners != null) for (BoolIndexListener l : sInst.beatListeners) if (l != cellSkip) l.onBoolIndexFlag(relativeIndex, sInst.getOrCreateCell(1, relativeIndex + 24, 0).hidden);
            }
            if (zListeners != null) for (BoolNotifier l : zListeners) l.onToggleChanged(hidden);
        }
        public void setSelected(boolean v, ClipListener skip) {
            if (selected == v) return; selected = v;
            if (enabled && mirror != null) mirror.setSelected(selected, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onFlagSet(selected);
            if (valueListeners2 != null) for (BoolListener l : valueListeners2) l.onBoolChanged(selected);
        }
        public void setFrozen(boolean v, ClipListener skip, FlagListener mixSkip) {
            if (frozen == v) return; frozen = v;
            if (enabled && mirror != null) mirror.setFrozen(frozen, null, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onFlagD(frozen);
            Channel t = track; boolean val = frozen;
            if (t.faders != null) for (FlagListener l : t.faders) if (l != mixSkip) l.onBypassChanged(val);
        }
        public void setLayer(int v, ClipListener skip) {
            if (layer == v) return; layer = v;
            if (enabled && mirror != null) mirror.setLayer(layer, null);
            if (clipListeners != null) for (ClipListener l : clipListeners) if (l != skip) l.onIndexChanged(layer);
        }
        public void applyValue(DeviceConnection c, ClipListener skip, float value) {
            setRotation(value, skip);
            int channel = track.channelIndex;
            getIndex();
            Anchor anchor = track.anchor;
            if (anchor != null && anchor.subIndex != null)
                c.sendBotField(anchor.type, anchor.channel, anchor.subIndex.intValue(), Float.valueOf(value));
        }
    }
}
