/*
 * Counts down an ad in 100 ms ticks and sends each tracker once, after its percent key has been
 * passed. Each tick turns elapsed time into a whole percent and publishes it in
 * Common.lastTimestamp. It then walks every percent since the previous tick through both tracker
 * maps.
 */
package com.symetia.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AdDetails;
import com.symetia.data.PrerollAdTracker;

final class TrackerCountDownTimer extends CountDownTimer {
	final long totalMillis;
	final PrerollAdTracker trackers;
	final Context context;
	/** The percent the previous tick reached (-1 before the first tick). */
	long lastPercent = -1;

	TrackerCountDownTimer(long millisInFuture, long totalMillis, PrerollAdTracker trackers,Context context) {
		super(millisInFuture, 100);
		this.totalMillis = totalMillis;
		this.trackers = trackers;
		this.context = context;
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onTick(long ms) {
		// Elapsed time is measured against totalMillis, which must be non-zero. With totalMillis
		// 5000 and ms 4900 this gives 2. A timer started with 2500 of 5000 ms left gives 52 on its
		// first tick at 2400 ms, so the loop also sends any unsent earlier trackers.
		long reached = ((totalMillis - ms) * 100) / totalMillis;
		if (Common.adPlaying) {
			reached += Common.lastRequestTime;
		}
		Common.lastTimestamp =  reached;
		
		// Every percent passed since the previous tick is checked: with ticks 100 ms apart, an ad
		// shorter than 10 s moves more than one percent per tick.
		for (long completed = lastPercent + 1; completed <= reached; completed++) {
		// Entries already marked enabled are skipped, and the "100" key is never sent from this
		// timer.
		if (trackers.trackingParams.containsKey(String
				.valueOf(completed))
				&& !(((AdDetails) trackers.trackingParams.get(String
						.valueOf(completed))).enabled)
				&& !String.valueOf(completed).equalsIgnoreCase("100")) {
			
			if(AppConfig.getInstance().debugEnabled){Log.d("vdopia", "sending vdopia tracker:" + completed);}
			PrerollAdTracker.sendAdTracker(((AdDetails) trackers.trackingParams
					.get(String.valueOf(completed))).type, context);
			((AdDetails) trackers.trackingParams.get(String.valueOf(completed)))
					.enabled = true;

		}
		if (trackers.adInfoMap.containsKey(String
				.valueOf(completed))
				&& !(((AdDetails) trackers.adInfoMap.get(String
						.valueOf(completed))).enabled)
				&& !String.valueOf(completed).equalsIgnoreCase("100")) {
			if(AppConfig.getInstance().debugEnabled){Log.d("vdopia", "sending acmeplay tracker:" + completed);}
			PrerollAdTracker.sendAdTracker(((AdDetails) trackers.adInfoMap
					.get(String.valueOf(completed))).type, context);
			((AdDetails) trackers.adInfoMap.get(String.valueOf(completed)))
					.enabled = true;

		}
		}
		lastPercent = reached;
	}
}
