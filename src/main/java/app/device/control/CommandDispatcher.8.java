package app.device.control;

import app.device.Codec;
import java.util.ArrayList;

public class CommandDispatcher implements Mixer.SettingsListener {
    public String connectionText;
    public String modelName;
    public String hostName;
    public String deviceName;
    public String presetName;
    public ArrayList<TickListener> tickListeners = new ArrayList<>();
    public ArrayList<MeterListener> meterListeners = new ArrayList<>();
    public ArrayList<ChannelStrip> channelStrips;
    public ArrayList<Boolean> flags;
    public ArrayList<FlagListener2> cellListeners;
    public ArrayList<SendListener> sendListeners;
    public ArrayList<TripleIntListener> slotListeners;
    public ArrayList<StateListener> stateListeners;
    public int channelCount;
    public int counter;
    public int rowCount;
    public ArrayList<IndexListener> indexListeners;
    public boolean busy;
    public boolean dimEnabled;
    public boolean enabled;
    public boolean connected;
    public int inputLevel;
    public ArrayList<String> labels;
    public int channelLimit;
    public int source;
    public int cursor;
    public int depth;
    public int extent;
    public boolean syncing;
    public ArrayList<ModelListener> modelListeners;
    public ArrayList<ErrorListener> errorListeners;
    public int limit;
    public int gateMode;
    public ArrayList<ChannelListener> channelListeners;
    public int levelIndex;
    public ArrayList<String> names;
    public int focusIndex;
    public boolean pending;
    public ArrayList<ViewListener> viewListeners;
    public int activeSlot;
    public int activePage;
    public String currentMode;
    public ArrayList<ClockListener> clockListeners;
    public Mixer.ConnectionHandler connectionHandler;
    public boolean ready;
    public String defaultName;
    public ArrayList<PairListener> pairListeners;
    public ArrayList<ChannelEventListener> controlListeners;
    public Runnable onFinished;
    public boolean initialized;
    public String[] channelNames;
    public String[] channelLabels;
    public String currentKey;
    public Codec inputBus;
    public Codec auxBus;
    public Codec host;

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

    public interface FlagListener {
        void onModeChanged(int value);

        void onBypassChanged(boolean value);

        void onInverted(boolean value);

        void onArmed(boolean value);

        void onEnabled(boolean value);

        void onStateChanged(boolean value);
    }

    public interface FloatListener {
        void onEqFloat(float f);

        void onEqIndex(int index);

        void onEqEnabled(boolean flag);

        void onEqBandLow(float low);

        void onEqBandMid(float mid);

        void onEqBandHigh(float high);

        void onEqBandTop(float top);
    }

    public interface ParamListener2 {
        void onLevelChanged(float level);

        void onDynIndex(int index);

        void onDynEnabled(boolean dynEnabled);

        void onBiasChanged(float bias);

        void onCountChanged(int count);

        void onDynFlag(boolean flag);

        void onDynRatio(float ratio);

        void onBetaChanged(float beta);

        void onAlphaChanged(float alpha);

        void onDynRelease(float release);
    }

    public interface RangeListener {
        void onAmountChanged(float amount);

        void onParamIndexChanged(int index);

        void onActiveChanged(boolean flag);

        void onDecayChanged(float decay);

        void onPivotChanged(float pivot);

        void onAttackChanged(float attack);
    }

    public interface EqListener {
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

    public interface IndexListener {
        void onBandChanged(int index);

        void onChannelChanged(int channelIndex);

        void onInputChanged(int index);

        void onOutputChanged(int index);
    }

    public interface TripleIntListener {
        void onSlotUpdated(int channelIndex, int bandIndex, int count);

        void onSlotChanged(int channelIndex, int count, int left);
    }

    public interface EmptyListener {}

    public interface BoolIndexListener {
        void onBoolChanged(boolean value);
    }

    public static class Channel extends ArrayList<Clip> {
        public static final int[] defaultRouting = {0, 4, 8, 10};
        public boolean muted = false;
        public float gainValue = 0.0F;
        public float fadeTime = 0.29F;
        public boolean enabled = false;
        public boolean locked = false;
        public boolean active = false;
        public int mode = 0;
        public int[] inputValues = new int[Mixer.INPUTS.length];
        public float pan = 0.0F;
        public float balance = 0.0F;
        public boolean armed = false;
        public float pivot = 0.0F;
        public float minValue = 0.0F;
        public float mix = 0.7F;
        public float maxValue = 0.67F;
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
        public final ChannelStrip group;
        public final int channelIndex;
        public float[] levels;
        public BandParams[] envelopes;
        public final Anchor config;
        public String caption;
        public Clip channel;
        public Channel parent;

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

        public Channel(ChannelStrip strip, int index) {
            this.group = strip;
            this.channelIndex = index;
            if (groupIndex() == 33) {
                this.endIndex = (index == 1) ? defaultRouting[0] : defaultRouting[2];
                getInstance().updateLabel(groupIndex(), this.channelIndex, this.startIndex, this.endIndex);
            } else if (groupIndex() == 34) {
                this.startIndex = (index == 3) ? 1 : 2;
                this.endIndex = (this.startIndex == 1) ? 1 : ((this.startIndex == 2) ? 0 : this.endIndex);
                getInstance().updateLabel(groupIndex(), this.channelIndex, this.startIndex, this.endIndex);
            }
            this.levels = Mixer.usesWideBands(groupIndex()) ? Mixer.WIDE_BAND_LEVELS : Mixer.BAND_LEVELS;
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
                this.envelopes[b1] = new BandParams(.5F, this.levels[b1], .2784048F, b2);
            }
            for (b1 = 0; b1 < this.positions.length; b1++)
                this.positions[b1] = .5F;
            if (strip.pageIndex == 0) {
                if (Mixer.isMainChannel(index)) {
                    this.config = new Anchor(
                            43, 0, Integer.valueOf(0), Integer.valueOf(1), Integer
                                    .valueOf(30), Integer.valueOf(33), Integer.valueOf(32));
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 1) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(6, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isAuxChannel(index)) {
                    this.config = Anchor.forChannel(index, 0);
                } else if (Mixer.isExtraChannel(index)) {
                    this.config = new Anchor(51, index - 1 - 24, Integer.valueOf(0), null,
                            Integer.valueOf(30), null, null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 2) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(7, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isMainChannel(index)) {
                    this.config = new Anchor(61, 0, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(33), null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 3) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(8, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isMainChannel(index)) {
                    this.config = new Anchor(61, 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(33), null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 4) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(9, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isMainChannel(index)) {
                    this.config = new Anchor(61, 2, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(33), null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 5) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(10, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isMainChannel(index)) {
                    this.config = new Anchor(61, 3, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(33), null);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 6) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(11, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isAuxChannel(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 7) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(12, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isAuxChannel(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 8) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(13, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isAuxChannel(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 9) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(14, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isAuxChannel(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 10) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(15, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isAuxChannel(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 11) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(16, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isAuxChannel(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 12) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(17, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isAuxChannel(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 13) {
                if (Mixer.isInputChannel(index)) {
                    this.config = new Anchor(18, index - 1, Integer.valueOf(0), Integer.valueOf(1), Integer
                            .valueOf(30), Integer.valueOf(32), Integer.valueOf(31));
                } else if (Mixer.isAuxChannel(index)) {
                    this.config = Anchor.forChannel(index, strip.pageIndex - 6 + 2);
                } else {
                    this.config = null;
                }
            } else if (strip.pageIndex == 26) {
                if (index >= 1 && index <= 8) {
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
            this.caption = getInstance().getPresetName(groupIndex(), this.channelIndex);
            this.channel = null;
            this.parent = Mixer.isLinked(groupIndex(), this.channelIndex) ? getInstance().getSlot(groupIndex(), this.channelIndex + 1) : null;
        }

        // Once set, every current setting is copied to the linked channel.
        public void setActive(boolean flag) {
            if (this.muted == flag)
                return;
            this.muted = flag;
            if (this.muted && this.parent != null) {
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
                this.parent.setCompActive(this.active, null);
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
                this.parent.setActiveFlag(this.activeFlag, null, null);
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
                        other.onCompBypassChanged(this.locked);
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
    }
}
