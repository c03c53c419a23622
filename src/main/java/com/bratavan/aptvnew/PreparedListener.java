/*
 * Drives the ad once its video is prepared: it cancels the preparation timer, starts a one-second
 * skip countdown, wires the skip and click-info views, and starts playback. The shared Common
 * fields link it to the other listeners. adPlaying marks a resumed ad, so impressions and start
 * trackers are not resent and playback seeks to lastErrorCode, while adIndex and retryCount drive
 * SkipTimerTick. A duration of -1 makes it reset the ad state instead of starting the ad timer and
 * filling the labels.
 */
package com.bratavan.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AccessInfoData;
import com.symetia.data.PrerollAdTracker;
import com.symetia.utils.Common;

import java.util.Timer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final ContentView adView;
    final AccessInfoData accessInfo;


    PreparedListener(ContentView contentView, AccessInfoData data) {
        adView = contentView;
        accessInfo = data;

    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (AppConfig.getInstance().debugEnabled)
            Log.d("vdopia", "startPlayer onPrepared");
        // Cancelling the Timer drops any task still scheduled on it now that the video is ready.
        if (adView.adPrerollTimer != null) {
            adView.adPrerollTimer.cancel();
        }
        // show skip button
        if (adView.adInfo.adTitle != null) {
            try {
                // adTitle holds the skip delay in one-second ticks, minus ticks already counted.
                // For example, a title of "5" with retryCount 2 gives adIndex 3, which is written
                // back to adTitle, and the count restarts at 0.
                Common.adIndex = Integer
                        .parseInt(adView.adInfo.adTitle)
                        - Common.retryCount;
                adView.adInfo.adTitle = "" + Common.adIndex;
                Common.retryCount = 0;

            } catch (Exception e) {
                // A non-numeric title leaves adIndex and retryCount unchanged, but the timer below
                // still starts.
                e.printStackTrace();
            }

            adView.adTimer = new Timer();
            try {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("vdopia",
                            "started the ad skip timer value "
                                    + Common.adIndex);
                }
                // First tick after one second, then one every second; SkipTimerTask posts each
                // tick to the main thread.
                adView.adTimer.schedule(new SkipTimerTask(
                        this), 1000, 1000);
            } catch (Exception e) {
                if (AppConfig.getInstance().debugEnabled)
                    Log.e("vdopia", "exception while creating ad skip timer");
                e.printStackTrace();
            }
        }
        adView.adProgressBar.setVisibility(View.GONE);
        adView.adCountdownText.setVisibility(View.GONE);
        View view = adView.rootView.findViewById(R.id.textView1);
        ((TextView) view).setVisibility(View.GONE);
        // These views are looked up again on every prepare, so the listeners set below point at
        // this listener and its access info.
        adView.adTextView = (TextView) adView.rootView
                .findViewById(R.id.fingerprint1);
        adView.adPlayerAction.setOnClickListener(new SkipButtonClickListener(this));

        adView.adTextView2 = (TextView) adView.rootView
                .findViewById(R.id.clickinfo);
        adView.adTextView2.setOnClickListener(new ClickUrlListener(this));
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "clickinfo_flag:" + Common.adPlaying
                    + " clickinfo_currentposition:" + Common.lastErrorCode);
        }
        // Impressions are sent only when adPlaying is not already set, that is, not for a resumed
        // ad.
        if (!Common.adPlaying) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending impressesions");
            }
            PrerollAdTracker.sendAdImpressions(adView.adInfo.impressionUrls,
                    adView.context);
        }

        if (Common.adPlaying) {
            // Resumes at the saved position, in milliseconds.
            adView.adVideoView
                    .seekTo(Common.lastErrorCode);
        }
        adView.adVideoView.start();
        // VideoView reports -1 when the duration is not available, which sends control to the
        // reset branch.
        int adDuration = adView.adVideoView.getDuration();
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "adDuration:" + adDuration);
        }
        if (adDuration != -1) {
            long duration = adDuration;

            // The start trackers use key "0" and, like the impressions, are skipped for a resumed
            // ad; the enabled flag keeps each from being sent twice.
            if (!Common.adPlaying && adView.adInfo.trackingParams.containsKey("0") && !adView.adInfo.trackingParams.get("0").enabled) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("vdopia", "sending" + " tracker of:" + "0");
                }
                PrerollAdTracker.sendAdTracker(adView.adInfo.trackingParams.get("0").type, adView.context);
                adView.adInfo.trackingParams.get("0").enabled = true;
            }
            if (!Common.adPlaying && adView.adInfo.adInfoMap.containsKey("0") && !adView.adInfo.adInfoMap.get("0").enabled) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("vdopia", "sending examplecorp tracker of:" + "0");
                }
                PrerollAdTracker.sendAdTracker(adView.adInfo.adInfoMap.get("0").type,
                        adView.context);
                adView.adInfo.adInfoMap.get("0").enabled = true;
            }

            // Hands the duration in milliseconds, widened to long, to the shared ad timer along
            // with the ad info.
            Common.startAdTimer(duration, adView.adInfo,
                    adView.context);
            // The labels are filled only on this path: adLink goes to the fingerprint view and
            // serviceName to the click-info view.
            if (adView.adTextView != null) {
                adView.adTextView.setVisibility(View.VISIBLE);
                adView.adTextView
                        .setText(adView.adInfo.adLink);
            }
            if (adView.adTextView2 != null) {
                adView.adTextView2.setVisibility(View.VISIBLE);
                adView.adTextView2
                        .setText(adView.adInfo.serviceName);
            }


        } else {
            // Without a duration the ad state is reset with the stored access info, even though
            // start() was already called above.
            adView.resetAdState(accessInfo);
        }
    }
}
