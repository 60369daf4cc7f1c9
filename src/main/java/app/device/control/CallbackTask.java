/*
 * Delivers one device message to the connection's listener, cast to CommandDispatcher, choosing
 * the handler by argument count and type. Zero or several Float arguments go to the meter update,
 * and a single Float, String or byte array goes to its own handler.
 */
package app.device.control;

public class CallbackTask implements Runnable {
	public final DeviceConnection target;

	public final int group;
	public final int channel;
	public final int command;
	public final Object[] args;

	@Override
	public void run() {
		// Any non-Float element aborts the whole delivery, so a mixed list is dropped rather than
		// partly sent.
		if (args.length != 1) {
			Float[] levels = new Float[args.length];
			for (int i = 0; i < args.length; i++) {
				if (!(args[i] instanceof Float)) {
					return;
				}
				levels[i] = (Float) args[i];
			}
			((CommandDispatcher) target.listener).onMeterUpdate(this.group, this.channel, this.command, levels);
			return;
		}

		// A single argument of any other type matches no branch and is ignored.
		if (args[0] instanceof Float) {
			((CommandDispatcher) target.listener).dispatchCommand(group, channel, command, (Float) args[0]);
		} else if (args[0] instanceof String) {
			((CommandDispatcher) target.listener).handleTextMessage(group, channel, command, (String) args[0]);
		} else if (args[0] instanceof byte[]) {
			((CommandDispatcher) target.listener).handleBlobMessage(group, channel, command, (byte[]) args[0]);
		}
	}

	public CallbackTask(DeviceConnection target, Object[] args, int group, int channel, int command) {
		this.target = target;
		this.args = args;
		this.group = group;
		this.channel = channel;
		this.command = command;
	}

}
