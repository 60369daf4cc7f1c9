package app.device.control;

public class CallbackTask implements Runnable {
	public final DeviceConnection target;

	public final int slot;
	public final int channel;
	public final int index;
	public final Object[] args;

	@Override
	public void run() {
		if (args.length != 1) {
			Float[] levels = new Float[args.length];
			for (int i = 0; i < args.length; i++) {
				if (!(args[i] instanceof Float)) {
					return;
				}
				levels[i] = (Float) args[i];
			}
			((CommandDispatcher) target.listener).onMeterUpdate(this.slot, this.channel, this.index, levels);
			return;
		}

		if (args[0] instanceof Float) {
			((CommandDispatcher) target.listener).dispatchCommand(slot, channel, index, (Float) args[0]);
		} else if (args[0] instanceof String) {
			((CommandDispatcher) target.listener).handleTextMessage(slot, channel, index, (String) args[0]);
		} else if (args[0] instanceof byte[]) {
			((CommandDispatcher) target.listener).handleBlobMessage(slot, channel, index, (byte[]) args[0]);
		}
	}

	public CallbackTask(DeviceConnection target, Object[] args, int slot, int channel, int index) {
		this.target = target;
		this.args = args;
		this.slot = slot;
		this.channel = channel;
		this.index = index;
	}

}
