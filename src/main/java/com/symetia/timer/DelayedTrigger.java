/*
 * Tracks a one-shot delay on a lazily created daemon Timer: start clears fired and schedules a
 * TriggerTask unless one is pending.
 */
package com.symetia.timer;

import java.util.Timer;

public class DelayedTrigger {

	private Timer timer;
	boolean fired;
	boolean scheduled;
	private int delayMs;
	
	public final void start() {
		fired = false;
		try {
			if(!scheduled ) {
				if(timer == null) {
					timer = new Timer(true);
				}
				scheduled = true;
				timer.schedule(new TriggerTask(this), delayMs);
			}
		} catch(Exception ex) {
			// A scheduling error marks the trigger fired at once.
			fired = true;
			ex.printStackTrace();
		}
	}

	public final boolean isFired() {
		return fired;
	}
	
	
}
