package app.device.control;

import java.util.ArrayList;

public class CommandDispatcher implements DeviceConnection.ConnectionListener {
    public ArrayList<MeterListener> meterListeners = new ArrayList<>();
    public ArrayList<TickListener> tickListeners = new ArrayList<>();
    public ArrayList<Boolean> flags;
    public ArrayList<ChannelLinkListener> channelLinkListeners;
    public ArrayList<BusLinkListener> busLinkListeners;
    public ArrayList<TripleIntListener> tripleIntListeners;
    public ArrayList<UpdateListener> updateListeners;
    public int channelLimit;
    public int channelCount;
    public int cursor;
    public ArrayList<IndexListener> indexListeners;
    public boolean connected;
    public boolean syncing;
    public DeviceConnection.LinkState connectionHandler;
    public ArrayList<ClockListener> clockListeners;
    public Runnable onFinished;
    public boolean ready;
    public String[] labels;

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

    public interface FlagListener {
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

    public interface SendListener {
        void onIndexChanged(int index);

        void onFirstEntryValueChanged(int entry, float value);

        void onEntryIndexChanged(int entry, int index);

        void onEnabledChanged(boolean enabled);

        void onSecondEntryValueChanged(int entry, float value);

        void onThirdEntryValueChanged(int entry, float value);
    }

    public interface RangeListener {
        void onFirstValueChanged(float value);

        void onIndexChanged(int index);

        void onEnabledChanged(boolean enabled);

        void onSecondValueChanged(float value);

        void onThirdValueChanged(float value);

        void onFourthValueChanged(float value);

        void onFifthValueChanged(float value);
    }

    public interface DynamicsListener {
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

    public interface InputListener {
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

    public interface BoolIndexListener {
        void onBoolIndex(int index);

        void onBoolIndexFlag(int index, boolean flag);
    }

    public interface StatusListener {
        void onIndexChanged(int index);

        void onMessage(boolean flag, String message);

        void onSecondIndexChanged(int index);
    }

    public interface IndexListener {
        void onFirstIndexChanged(int index);

        void onSecondIndexChanged(int index);

        void onThirdIndexChanged(int index);

        void onFourthIndexChanged(int index);
    }

    public interface TripleIntListener {
        void onFirstTripleChanged(int first, int second, int third);

        void onSecondTripleChanged(int first, int second, int third);
    }

    public interface BusLinkListener {
        void onLinkChanged(int index, boolean linked);
    }

    public interface ChannelLinkListener {
        void onLinkChanged(int index, boolean linked);
    }

    public interface ClipListener {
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
    public void dispatchCommand(int command, int index, int param, Float value) {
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
            if (param == 0) {
                clip.setValue(value, null);
            } else if (param == 1) {
                clip.setSecondaryValue(value, null);
            } else if (param == 30) {
                clip.setHidden(value.floatValue() != 0.0F, null, null);
            } else if (param == 36) {
                channel.setBusFourthFlag(value.floatValue() != 0.0F, null);
            } else if (param == 37) {
                channel.setBusThirdFlag(value.floatValue() != 0.0F, null);
            } else if (param == 32) {
                channel.setBusSecondFlag(value.floatValue() != 0.0F, null);
                clip.setMarked(value.floatValue() != 0.0F, null, null);
            } else if (param == 33) {
                channel.setBusFirstFlag(value.floatValue() != 0.0F, null);
                clip.setSelected(value.floatValue() != 0.0F, null);
            } else if (param == 2) {
                channel.setBusLevel(value, null);
            } else if (param == 34) {
                channel.setBusFifthFlag(value.floatValue() != 0.0F, null);
            } else if (param == 35) {
                // Links are only applied to every second bus.
                int pairIndex = busIndex - 1;
                if (pairIndex >= 0 && pairIndex % 2 == 0) {
                    setBusLinked(busGroup, busIndex, value.floatValue() != 0.0F, null);
                }
            } else if (param == 40) {
                channel.setBusIndex(value.intValue(), null);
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
                channel.setInputIndex(value.intValue(), null);
            } else if (param == 3) {
                channel.setInputFirstValue(value, null);
            } else if (param == 4) {
                channel.setInputFourthValue(value, null);
            } else if (param == 34) {
                // Links are only applied to even channel indices.
                if (index % 2 == 0) {
                    setChannelLinked(1, channelIndex, value.floatValue() != 0.0F, null);
                }
            } else if (param == 40) {
                channel.setFlagIndex(value.intValue(), null);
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
                setFirstAssignment(index, mapIndex(value.intValue()), null);
            } else if (param == 1) {
                setSecondAssignment(index, mapIndex(value.intValue()), null);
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
                channel.setGroupValue(param + 1, value.floatValue(), null);
            } else if (param == 31) {
                channel.setGroupIndex(value.intValue(), null);
            } else if (param == 32) {
                channel.setGroupThirdIndex(value.intValue(), null);
            } else if (param == 33) {
                channel.setGroupSecondIndex(value.intValue(), null);
            }
        } else {
            if (command != 70 && command != 80) {
                if (command == 106) {
                    if (param == 0) {
                        setCurrentIndex(value.intValue() + 1, null);
                    } else if (param != 44) {
                        if (param == 11) {
                            getOrCreateTrack(1, index + 1).setProcessorIndex(value.intValue(), null);
                        } else if (param == 21) {
                            getOrCreateTrack(1, index + 1).setDynamicsSecondIndex(value.intValue(), null);
                        } else if (param == 61) {
                            getOrCreateTrack(index != 0 ? 26 : 0, index == 0 ? 0 : index + 1 - 2).setRangeIndex(value.intValue(), null);
                        } else if (param == 31) {
                            getOrCreateTrack(1, index + 1).setSendIndex(value.intValue(), null);
                        } else if (param == 71) {
                            getOrCreateTrack(index != 0 ? 26 : 0, index == 0 ? 0 : index + 1 - 2).setSendIndex(value.intValue(), null);
                        } else if (param == 51) {
                            getOrCreateTrack(index != 0 ? 26 : 0, index == 0 ? 0 : index + 1 - 2).setBandIndex(value.intValue(), null);
                        }
                    }
                } else if (command == 0) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 0) {
                        channel.setInputThirdValue(value, null);
                    } else if (param == 2) {
                        channel.setInputSecondFlag(value.floatValue() != 0.0F, null);
                    } else if (param == 1) {
                        channel.setInputFirstFlag(value.floatValue() != 0.0F, null);
                    }
                } else if (command == 1) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 0) {
                        channel.setInputSecondValue(value, null);
                    } else if (param == 30) {
                        channel.setInputActive(value.floatValue() != 0.0F, null, null);
                    }
                } else if (command == 44) {
                    int channelIndex = index + 1;
                    if (param == 0 || param == 1 || param == 2) {
                        getOrCreateTrack(1, channelIndex).setInputEntryIndex(param, value.intValue(), null);
                    }
                } else if (command == 2) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 0) {
                        channel.setProcessorFirstValue(value, null);
                    } else if (param == 1) {
                        channel.setProcessorThirdValue(value, null);
                    } else if (param == 2) {
                        channel.setProcessorFourthValue(value, null);
                    } else if (param == 3) {
                        channel.setProcessorSecondValue(value, null);
                    } else if (param == 30) {
                        channel.setProcessorActive(value.floatValue() != 0.0F, null, null);
                    } else if (param == 31) {
                        channel.setProcessorIndex(value.intValue(), null);
                    }
                } else if (command == 3) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 0) {
                        channel.setDynamicsFirstValue(value, null);
                    } else if (param == 1) {
                        channel.setDynamicsFifthValue(value, null);
                    } else if (param == 2) {
                        channel.setDynamicsSixthValue(value, null);
                    } else if (param == 3) {
                        channel.setDynamicsFourthValue(value, null);
                    } else if (param == 4) {
                        channel.setDynamicsThirdValue(value, null);
                    } else if (param == 5) {
                        channel.setDynamicsSecondValue(value, null);
                    } else if (param == 32) {
                        channel.setDynamicsFlag(value.floatValue() != 0.0F, null);
                    } else if (param == 33) {
                        channel.setDynamicsIndex(value.intValue(), null);
                    } else if (param == 30) {
                        channel.setDynamicsActive(value.floatValue() != 0.0F, null, null);
                    } else if (param == 31) {
                        channel.setDynamicsSecondIndex(value.intValue(), null);
                    }
                } else if (command == 42) {
                    Channel channel = getOrCreateTrack(index == 0 ? 0 : 26, index == 0 ? 0 : index + 1 - 2);
                    if (param == 0) {
                        channel.setRangeFirstValue(value, null);
                    } else if (param == 1) {
                        channel.setRangeFourthValue(value, null);
                    } else if (param == 2) {
                        channel.setRangeFifthValue(value, null);
                    } else if (param == 3) {
                        channel.setRangeThirdValue(value, null);
                    } else if (param == 4) {
                        channel.setRangeSecondValue(value, null);
                    } else if (param == 30) {
                        channel.setRangeEnabled(value.floatValue() != 0.0F, null);
                    } else if (param == 31) {
                        channel.setRangeIndex(value.intValue(), null);
                    }
                } else if (command == 4) {
                    Channel channel = getOrCreateTrack(1, index + 1);
                    if (param == 30) {
                        channel.setSendActive(value.floatValue() != 0.0F, null, null);
                    } else if (param == 31) {
                        channel.setSendIndex(value.intValue(), null);
                    } else {
                        // Each entry takes four consecutive parameter codes.
                        int slot = param % 4;
                        if (slot == 0) {
                            channel.setSendEntryIndex(param / 4, value.intValue(), null);
                        } else if (slot == 2) {
                            channel.setSendEntrySecondValue(param / 4, value, null);
                        } else if (slot == 1) {
                            channel.setSendEntryFirstValue(param / 4, value, null);
                        } else if (slot == 3) {
                            channel.setSendEntryThirdValue(param / 4, value, null);
                        }
                    }
                } else if (command == 41) {
                    Channel channel = getOrCreateTrack(index == 0 ? 0 : 26, index == 0 ? 0 : index + 1 - 2);
                    if (param == 40) {
                        channel.setSendActive(value.floatValue() != 0.0F, null, null);
                    } else if (param == 41) {
                        channel.setSendIndex(value.intValue(), null);
                    } else {
                        int slot = param % 4;
                        if (slot == 0) {
                            channel.setSendEntryIndex(param / 4, value.intValue(), null);
                        } else if (slot == 2) {
                            channel.setSendEntrySecondValue(param / 4, value, null);
                        } else if (slot == 1) {
                            channel.setSendEntryFirstValue(param / 4, value, null);
                        } else if (slot == 3) {
                            channel.setSendEntryThirdValue(param / 4, value, null);
                        }
                    }
                } else if (command == 40) {
                    Channel channel = getOrCreateTrack(index == 0 ? 0 : 26, index == 0 ? 0 : index + 1 - 2);
                    if (param == 30) {
                        channel.setBandsEnabled(value.floatValue() != 0.0F, null);
                    } else if (param == 31) {
                        channel.setBandIndex(value.intValue(), null);
                    } else if (param >= 0 && param <= 29) {
                        channel.setBandValue(param, value, null);
                    }
                } else if (command == 104) {
                    if (param == 5) {
                        showStatus(value.floatValue() > 0.0F ? 3 : 0, "Please wait...", null);
                    } else if (param == 19) {
                        setStatusIndex(value.intValue(), null);
                    } else if (param == 16) {
                        setSecondStatusIndex(value.intValue(), null);
                    } else if (param == 50) {
                        applySetting(value.intValue());
                    }
                }
            }
        }
    }
}
