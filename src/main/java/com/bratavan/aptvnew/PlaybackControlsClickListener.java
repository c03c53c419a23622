/*
 * Click handler that closes the full OSD and shows a smaller control form: the mini control bar
 * once playback is running or past 500 ms, otherwise osdMini.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class PlaybackControlsClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        host.osdFull.setVisibility(View.GONE);
        if (host.videoPlayerView.isPlaying()
                || (host.videoPlayerView.getCurrentPosition() > 500)) {
            host.playerMiniControl.setVisibility(View.VISIBLE);
            // Raised above its siblings so the play button is not drawn under other views in the
            // bar.
            host.miniPlayButton.bringToFront();
        } else {
            host.osdMini.setVisibility(View.VISIBLE);
        }
    }

    PlaybackControlsClickListener(MovieContentView contentView) {
        host = contentView;
    }

    final MovieContentView host;
}
