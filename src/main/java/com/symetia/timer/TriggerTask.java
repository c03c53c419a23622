/*
 * Timer task that marks its trigger fired and unscheduled, so the next start can schedule again.
 */
package com.symetia.timer;

import java.util.TimerTask;

final class TriggerTask extends TimerTask {

	final DelayedTrigger trigger;
	
	TriggerTask(DelayedTrigger trigger) {
		this.trigger = trigger;
	}

	@Override
	public final void run() {
		trigger.fired = true;
		trigger.scheduled = false;
	}

}
