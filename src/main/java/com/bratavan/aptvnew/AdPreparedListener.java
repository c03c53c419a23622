/*
 * Runs when the ad video is ready. It sets up the skip countdown, wires the ad's click handlers,
 * reports impressions and start trackers, starts playback and the ad timer, or abandons the ad
 * when its length is unknown. State is shared through Common: adIndex and retryCount drive the
 * countdown in AdSkipTickRunnable, while adPlaying and lastErrorCode mark an ad returned to after
 * a click, so reporting is skipped and playback seeks back. This listener is handed to
 * AdContinueClickListener, AdClickUrlListener and AdSkipTimerTask, which reach the view and access
 * info through it.
 */
package com.bratavan.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AccessInfoData;
import com.symetia.data.AdDetails;
import com.symetia.data.PrerollAdTracker;
import com.symetia.utils.Common;

import java.util.Timer;

final class AdPreparedListener implements
        MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        // VDOPIA ad controls
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "startPlayer onPrepared");
        }

        // Cancelled once the ad is ready, so tasks still scheduled on adTimer do not run; it is
        // null when no such timer was started.
        if (host.adTimer != null) {
            host.adTimer.cancel();
        }

        if (host.adConfig.adTitle != null) {
            try {
                // adTitle holds the skip delay in ticks minus ticks already counted: adTitle "5"
                // with retryCount 2 gives adIndex 3, adTitle is rewritten to "3", retryCount goes
                // back to 0, and the skip button shows on the fourth tick.
                Common.adIndex = Integer.parseInt(host.adConfig.adTitle)
                        - Common.retryCount;
                // Writing the reduced value back means a later prepare subtracts from this
                // remainder and not from the first delay.
                host.adConfig.adTitle = "" + Common.adIndex;
                Common.retryCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // enable the skip button after playing some time
            host.playerTimer = new Timer();
            try {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("vdopia", "started the ad skip timer value "
                            + Common.adIndex);
                }
                // First run after one second, then once a second; each run only posts the tick to
                // the main thread.
                host.playerTimer.schedule(new AdSkipTimerTask(this), 1000, 1000);
            } catch (Exception e) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("vdopia", "exception while creating ad skip timer");
                }
                e.printStackTrace();
            }
        }
        // The loading indicators and the sponsor text view are hidden once the ad can play.
        host.adProgressBar.setVisibility(View.GONE);
        host.adCountdownText.setVisibility(View.GONE);
        TextView sponsortextInfo = (TextView) host.rootView.findViewById(R.id.textView1);
        sponsortextInfo.setVisibility(View.GONE);

        // adLabel and adSubLabel are looked up again on each prepare and kept on the view, so the
        // code below and other classes can reach them.
        host.adLabel = (TextView) host.rootView.findViewById(R.id.fingerprint1);

        // Both handlers get this listener, which gives them the view and the access info.
        host.adControlAction.setOnClickListener(new AdContinueClickListener(this));

        host.adSubLabel = (TextView) host.rootView.findViewById(R.id.clickinfo);
        host.adSubLabel.setOnClickListener(new AdClickUrlListener(this));

        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "clickinfo_flag:"
                    + Common.adPlaying + " clickinfo_currentposition:"
                    + Common.lastErrorCode);
        }

        // With adPlaying false, as for a fresh ad, impressions go out; when it was set, for
        // example by AdClickUrlListener, they are not sent again.
        if (!Common.adPlaying) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "sending impressesions");
            }
            // Impression starts as ad content is ready for display
            PrerollAdTracker.sendAdImpressions(host.adConfig.impressionUrls,
                    host.context);
        }
        // Resumes from the position kept in Common.lastErrorCode; neither that value nor adPlaying
        // is reset here.
        if (Common.adPlaying) {
            host.adVideoView.seekTo(Common.lastErrorCode);
        }
        host.adVideoView.start();
        int adDuration = host.adVideoView.getDuration();
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "adDuration:" + String.valueOf(adDuration));
        }
        // A duration of -1 means the duration is unknown, so this ad is abandoned and the content
        // plays.
        if (adDuration != -1) {
            // Widened to long for Common.startAdTimer; MediaPlayer reports the duration in
            // milliseconds.
            long duration = adDuration;

            // Start trackers use the "0" key; like impressions they are skipped while adPlaying is
            // set, and the enabled flag stops a second send.
            if (!Common.adPlaying
                    && host.adConfig.trackingParams
                    .containsKey("0")
                    && !((AdDetails) host.adConfig.trackingParams
                    .get("0")).enabled) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("vdopia", "sending tracker of:0");
                }
                PrerollAdTracker.sendAdTracker(
                        ((AdDetails) host.adConfig.trackingParams
                                .get("0")).type,
                        host.context);
                ((AdDetails) host.adConfig.trackingParams
                        .get("0")).enabled = true;
            }

            // Checked apart from the trackingParams entry, with its own enabled flag.
            if (!Common.adPlaying
                    && host.adConfig.adInfoMap
                    .containsKey("0")
                    && !((AdDetails) host.adConfig.adInfoMap.get(
                    "0")).enabled) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("vdopia",
                            "sending ellavik tracker of:0");
                }
                PrerollAdTracker.sendAdTracker(((AdDetails) host.adConfig.adInfoMap
                        .get("0")).type,
                        host.context);
                ((AdDetails) host.adConfig.adInfoMap
                        .get("0")).enabled = true;
            }

            // The ad timer gets the duration together with the ad configuration and context.
            Common.startAdTimer(duration, host.adConfig, host.context);
            // The null checks cover layouts where findViewById found no such view.
            if (host.adLabel != null) {
                host.adLabel.setVisibility(View.VISIBLE);
                host.adLabel.setText(host.adConfig.adLink);
            }
            if (host.adSubLabel != null) {
                host.adSubLabel.setVisibility(View.VISIBLE);
                host.adSubLabel.setText(host.adConfig.serviceName);

            }
        } else {
            // Reached only when getDuration returned -1; the trackers, the ad timer and the labels
            // are skipped, although start was already called above.
            MovieContentView.finishAd(host, accessInfo);
        }
    }

    AdPreparedListener(MovieContentView view, AccessInfoData info) {
        host = view;
        accessInfo = info;
    }

    /**
     * Read by AdContinueClickListener when it prepares the ad again.
     */
    final AccessInfoData accessInfo;
    /**
     * View shared with the click handlers and the skip timer created here.
     */
    final MovieContentView host;


}
