/*
 * Countdown over the video length that ticks once per second. Each tick posts the remaining
 * milliseconds to the main looper for CountdownTickRunnable to display. Finishing does nothing.
 */
package com.symetia.adview;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

final class PlayerCountdownTimer extends CountDownTimer {
	
	final PlayerPreparedListener parent;
	
	PlayerCountdownTimer(PlayerPreparedListener parent, long countDown) {
		super(countDown, 1000);
		this.parent = parent;
	}
	
	@Override
	public final void onFinish() {
	}

	@Override
	public final void onTick(long remaining) {

		new Handler(Looper.getMainLooper()).post(new CountdownTickRunnable(this, remaining));
		
	}

}
