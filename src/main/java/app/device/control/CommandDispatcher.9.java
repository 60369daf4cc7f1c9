package app.device.control;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

import app.device.Codec;

public class CommandDispatcher implements DeviceConnection.ConnectionListener {

    public Codec host;
    public DeviceConnection.LinkState connectionHandler;
    public String connectionText;


    public DeviceConnection.DeviceModel binder;
    public boolean syncing, dimEnabled, clockRunning;
    public int limit, channelLimit;
    public Handler handler;
    public Runnable onFinished;
    public String defaultName;

    public ArrayList<Boolean> flags;
    public ArrayList<String> names;
    public ArrayList<String> names2;
    public int channelCount;
    public int cursor;
    public int cursor2;
    public int levelIndex;


    public int extent;



    public int depth,  counter;
    public int pendingSends;
    public boolean pending;

    public ArrayList<ChannelEventListener> controlListeners = new ArrayList<>();
    public ArrayList<ColorListener> valueListeners = new ArrayList<>();

    public ArrayList<ChannelListener> channelListeners;
    public ArrayList<DeviceListener> deviceListeners;
    public ArrayList<CellListener> cellListeners;
    public ArrayList<MeterListener> meterListeners;
    public ArrayList<PairListener> pairListeners;
    public ArrayList<BusToggleListener> routeListeners;
    public ArrayList<ModelListener> deviceStatusListeners;

    public interface TextListener {
    }

    public interface PairListener {

        void onIndexChanged(int i);

        void onNameChanged(String s);

        void onNamedValue(String s, int i);

        void onStateChanged(boolean z);

        void onCountChanged(int i);

        void onValueChanged(int i);

        void onSelectionChanged(int i);
    }

    public interface MeterListener {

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

    public interface ParamListener2 {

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

    public interface ParamListener {

        void onSpeedChanged(float f);

        void onVolumeChanged(int i);

        void onLabelChanged(String s);

        void onEnabledChanged(boolean z);

        void onFlipped(boolean z);

        void onOptionChanged(boolean z);

        void onSwitchChanged(boolean z);

        void onToggleChanged(boolean z);
    }

    public interface LevelListener {

        void onLevelChanged(int i);

        void onLevelValueChanged(int i, float f);

        void onIndexStop(int i);

        void onEndIndexChanged(int i);
    }

    public interface FlagListener {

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

    public interface RangeListener {

        void onRangeChanged(float f);

        void onParamIndexChanged(int i);

        void onActiveChanged(boolean z);

        void onDecayChanged(float f);

        void onPivotChanged(float f);

        void onAttackChanged(float f);
    }

    public interface IndexListener {

        void onStartChanged(int i);

        void onEndChanged(int i);

        void onCountChanged(int i);

        void onOffsetChanged(int i);
    }

    public interface SendListener {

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

    public interface FloatListener {

        void onEqGain(float f);

        void onEqIndex(int i);

        void onEqEnabled(boolean z);

        void onEqBandLow(float f);

        void onEqBandMid(float f);

        void onEqBandHigh(float f);

        void onEqBandTop(float f);
    }


    public static class Choice {

        public String name;
        public int index;

        public Choice(String name, boolean active, int index) {
            this.name = name;
            this.index = index;
        }

        @Override
        public String toString() {
            return name;
        }
    }


    /** Channel settings; while {@code muted} is set, every change is also applied to {@code parent}. */
    public static class Channel extends ArrayList<Clip> {

        public final int channelIndex;
        public final ChannelState group;
        public Clip channel;
        public String caption;

        public boolean muted = false, enabled = false, locked = false, active = false;
        public int mode = 0;
        public int[] routing = new int[DeviceConnection.INPUT_SOURCES.length];
        public ArrayList<EqListener> primaryListeners = new ArrayList<>();

        public BandParams[] bands;


        public float minValue = 0.0f, maxValue = 0.67f;



        public ArrayList<RangeListener> eqBands = new ArrayList<>();


        public float alpha = 0.48f, beta = 0.58f, gamma = 0.3859225f;


        public int hue = 666;

        public ArrayList<ParamListener2> colorListeners = new ArrayList<>();


        public int endIndex = 0;
        public int startIndex = 0;




        public ArrayList<LevelListener> automations = new ArrayList<>();

        public int selection = 666;


        public ArrayList<FlagListener> faders = new ArrayList<>();

        public boolean flipped = false;
        public ArrayList<ParamListener> propertyListeners = new ArrayList<>();


        public float speed = 0.0f;
        public int volume = 666;

        public Channel parent;



        public static class BandParams {
            public int index;
            public float attack, decay, midValue;

            public BandParams(float attack, float decay, float midValue, int index) {
                this.index = index;
                this.attack = attack;
                this.decay = decay;
                this.midValue = midValue;
            }
        }

        public void setMinValue(Float f, RangeListener RangeListener) {
            if (this.minValue != f.floatValue()) {
                this.minValue = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setMinValue(Float.valueOf(this.minValue), (RangeListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener RangeListener2 = (RangeListener) it.next();
                        if (RangeListener2 != RangeListener) {
                            RangeListener2.onDecayChanged(this.minValue);
                        }
                    }
                }
            }
        }

        public void setMaxValue(Float f, RangeListener RangeListener) {
            if (this.maxValue != f.floatValue()) {
                this.maxValue = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setMaxValue(Float.valueOf(this.maxValue), (RangeListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener RangeListener2 = (RangeListener) it.next();
                        if (RangeListener2 != RangeListener) {
                            RangeListener2.onAttackChanged(this.maxValue);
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

        public float offset = 0.0f, scale = 1.0f, ratio = 0.5f;


        public ArrayList<FloatListener> eqGains = new ArrayList<>();


        public void setOffset(Float f, FloatListener floatListener) {
            if (this.offset != f.floatValue()) {
                this.offset = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setOffset(Float.valueOf(this.offset), (FloatListener) null);
                }
                if (this.eqGains != null) {
                    Iterator it = this.eqGains.iterator();
                    while (it.hasNext()) {
                        FloatListener FloatListener2 = (FloatListener) it.next();
                        if (FloatListener2 != floatListener) {
                            FloatListener2.onEqBandLow(this.offset);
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
                        FloatListener FloatListener2 = (FloatListener) it.next();
                        if (FloatListener2 != floatListener) {
                            FloatListener2.onEqBandTop(this.scale);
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
                BandParams[] paramsArr = this.bands;
                if (i < paramsArr.length) {
                    BandParams BandParams = paramsArr[i];
                    if (BandParams.midValue != f.floatValue()) {
                        BandParams.midValue = f.floatValue();
                        if (this.muted && this.parent != null) {
                            this.parent.setMidValue(i, f, null);
                        }
                        if (this.dynamics != null) {
                            Iterator it = this.dynamics.iterator();
                            while (it.hasNext()) {
                                SendListener sendListener2 = (SendListener) it.next();
                                if (sendListener2 != sendListener) {
                                    sendListener2.onMidValueChanged(i, BandParams.midValue);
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
                        FloatListener FloatListener2 = (FloatListener) it.next();
                        if (FloatListener2 != floatListener) {
                            FloatListener2.onEqBandHigh(this.ratio);
                        }
                    }
                }
            }
        }

        public void setLowValue(int i, Float f, SendListener sendListener) {
            if (i >= 0) {
                BandParams[] paramsArr = this.bands;
                if (i < paramsArr.length) {
                    BandParams BandParams = paramsArr[i];
                    if (BandParams.attack != f.floatValue()) {
                        BandParams.attack = f.floatValue();
                        if (this.muted && this.parent != null) {
                            this.parent.setLowValue(i, f, null);
                        }
                        if (this.dynamics != null) {
                            Iterator it = this.dynamics.iterator();
                            while (it.hasNext()) {
                                SendListener sendListener2 = (SendListener) it.next();
                                if (sendListener2 != sendListener) {
                                    sendListener2.onLowValueChanged(i, BandParams.attack);
                                }
                            }
                        }
                    }
                }
            }
        }


        public ArrayList<SendListener> dynamics = new ArrayList<>();


        public void setEndIndex(int i, LevelListener listener) {
            if (this.endIndex != i) {
                this.endIndex = i;
                if (this.muted && this.parent != null) {
                    this.parent.setEndIndex(this.endIndex, null);
                }
                if (this.automations != null) {
                    Iterator it = automations.iterator();
                    while (it.hasNext()) {
                        LevelListener automationModeItem = (LevelListener) it.next();
                        if (automationModeItem != listener) {
                            automationModeItem.onEndIndexChanged(this.endIndex);
                        }
                    }
                }
                CommandDispatcher.getInstance().updateLabel(getGroupIndex(), this.channelIndex, this.startIndex, this.endIndex);
            }
        }


        public void setStartIndex(int i, LevelListener automationModeItem) {
            if (this.startIndex != i) {
                this.startIndex = i;
                if (this.muted && this.parent != null) {
                    this.parent.setStartIndex(this.startIndex, (LevelListener) null);
                }
                if (this.automations != null) {
                    Iterator it = this.automations.iterator();
                    while (it.hasNext()) {
                        LevelListener automationModeItem2 = (LevelListener) it.next();
                        if (automationModeItem2 != automationModeItem) {
                            automationModeItem2.onIndexStop(this.startIndex);
                        }
                    }
                }
                CommandDispatcher.getInstance().updateLabel(getGroupIndex(), this.channelIndex, this.startIndex, this.endIndex);
            }
        }


        public void setSelection(int i, FlagListener faderSettingsItem) {
            if (this.selection != i) {
                this.selection = i;
                if (this.muted && this.parent != null) {
                    this.parent.setSelection(this.selection, (FlagListener) null);
                }
                if (this.faders != null) {
                    Iterator it = this.faders.iterator();
                    while (it.hasNext()) {
                        FlagListener faderSettingsItem2 = (FlagListener) it.next();
                        if (faderSettingsItem2 != faderSettingsItem) {
                            faderSettingsItem2.onModeChanged(this.selection);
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
                        ParamListener galleryImageItem = (ParamListener) it.next();
                        if (galleryImageItem != paramListener) {
                            galleryImageItem.onFlipped(this.flipped);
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
                        ParamListener galleryImageItem = (ParamListener) it.next();
                        if (galleryImageItem != paramListener) {
                            galleryImageItem.onSpeedChanged(this.speed);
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
                        ParamListener galleryImageItem = (ParamListener) it.next();
                        if (galleryImageItem != paramListener) {
                            galleryImageItem.onVolumeChanged(this.volume);
                        }
                    }
                }
            }
        }

        public void setEnabled(boolean z, EqListener eqListener, FlagListener faderSettingsItem) {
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
                        FlagListener faderSettingsItem2 = (FlagListener) it2.next();
                        if (faderSettingsItem2 != faderSettingsItem) {
                            faderSettingsItem2.onEnabled(this.enabled);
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
                    this.channel = CommandDispatcher.getInstance().getOrCreateCell(getGroupIndex(), this.channelIndex, 0);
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

        public void setPivot(Float f, RangeListener RangeListener) {
            if (this.pivot != f.floatValue()) {
                this.pivot = f.floatValue();
                if (this.muted && this.parent != null) {
                    this.parent.setPivot(Float.valueOf(this.pivot), (RangeListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener RangeListener2 = (RangeListener) it.next();
                        if (RangeListener2 != RangeListener) {
                            RangeListener2.onPivotChanged(this.pivot);
                        }
                    }
                }
            }
        }

        public void setArmed(boolean z, RangeListener RangeListener, FlagListener faderSettingsItem) {
            if (this.armed != z) {
                this.armed = z;
                if (this.muted && this.parent != null) {
                    this.parent.setArmed(this.armed, (RangeListener) null, (FlagListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener RangeListener2 = (RangeListener) it.next();
                        if (RangeListener2 != RangeListener) {
                            RangeListener2.onActiveChanged(this.armed);
                        }
                    }
                }
                if (this.faders != null) {
                    Iterator it2 = faders.iterator();
                    while (it2.hasNext()) {
                        FlagListener faderSettingsItem2 = (FlagListener) it2.next();
                        if (faderSettingsItem2 != faderSettingsItem) {
                            faderSettingsItem2.onArmed(this.armed);
                        }
                    }
                }
            }
        }

        public void setWidth(int i, RangeListener RangeListener) {
            if (this.holdTime != i) {
                this.holdTime = i;
                if (this.muted && this.parent != null) {
                    this.parent.setWidth(this.holdTime, (RangeListener) null);
                }
                if (this.eqBands != null) {
                    Iterator it = this.eqBands.iterator();
                    while (it.hasNext()) {
                        RangeListener RangeListener2 = (RangeListener) it.next();
                        if (RangeListener2 != RangeListener) {
                            RangeListener2.onParamIndexChanged(this.holdTime);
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

        public void setInverted(boolean z, ParamListener2 paramListener2, FlagListener faderSettingsItem) {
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
                        FlagListener faderSettingsItem2 = (FlagListener) it2.next();
                        if (faderSettingsItem2 != faderSettingsItem) {
                            faderSettingsItem2.onInverted(this.inverted);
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
                        FloatListener FloatListener2 = (FloatListener) it.next();
                        if (FloatListener2 != floatListener) {
                            FloatListener2.onEqBandMid(this.spread);
                        }
                    }
                }
            }
        }

        public void setLocked(boolean z, FloatListener floatListener) {
            if (this.eqLocked != z) {
                this.eqLocked = z;
                if (this.muted && this.parent != null) {
                    this.parent.setLocked(this.eqLocked, (FloatListener) null);
                }
                if (this.eqGains != null) {
                    Iterator it = this.eqGains.iterator();
                    while (it.hasNext()) {
                        FloatListener FloatListener2 = (FloatListener) it.next();
                        if (FloatListener2 != floatListener) {
                            FloatListener2.onEqEnabled(this.eqLocked);
                        }
                    }
                }
            }
        }

        public void setPosition(int i, FloatListener floatListener) {
            if (this.position != i) {
                this.position = i;
                if (this.muted && this.parent != null) {
                    this.parent.setPosition(this.position, (FloatListener) null);
                }
                if (this.eqGains != null) {
                    Iterator it = this.eqGains.iterator();
                    while (it.hasNext()) {
                        FloatListener FloatListener2 = (FloatListener) it.next();
                        if (FloatListener2 != floatListener) {
                            FloatListener2.onEqIndex(this.position);
                        }
                    }
                }
            }
        }
    }
}
