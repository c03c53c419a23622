/*
 * MediaPlayer error handler for the ad video; it stops ad playback and hands over to
 * MovieContentView.finishAd whatever the what and extra codes are.
 */
package com.bratavan.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AccessInfoData;

/**
 * Stops the ad view and plays the content.
 */
final class AdErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        host.adVideoView.stopPlayback();
        // VDOPIA ad controls
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "startPlayer setOnErrorListener");
        }
        MovieContentView.finishAd(host, accessInfo);
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener and AdCompletionListener's trackers are not sent.
        return true;
    }

    AdErrorListener(MovieContentView view, AccessInfoData info) {
        host = view;
        accessInfo = info;
    }

    final AccessInfoData accessInfo;

    final MovieContentView host;

}
