/*
 * Handles a playback error of the ad video by stopping playback and resetting the ad state with
 * the stored access info; no tracker is sent.
 */
package com.bratavan.aptvnew;

import android.media.MediaPlayer;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AccessInfoData;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final ContentView adView;
    final AccessInfoData accessInfo;


    ErrorListener(ContentView contentView, AccessInfoData data) {
        adView = contentView;
        accessInfo = data;

    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        adView.adVideoView.stopPlayback();
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "startPlayer setOnErrorListener");
        }
        adView.resetAdState(accessInfo);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
