/*
 * Puts the movie screen into its landscape playback layout. It calls notifyStart, passes GONE to
 * setChromeVisibility, hides both on-screen display forms and both control bars, resets the player
 * controller and clears the window's forced non-fullscreen flag. It then sizes the video
 * container, ad container and video view alike, sets adPending and landscape on the view, and
 * hides the banner when banner ads are enabled.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

final class FullscreenLayoutRunnable implements Runnable {
    public void run() {
        host.notifyStart();
        // Chrome is hidden by passing View.GONE to setChromeVisibility.
        MovieContentView.setChromeVisibility(host, View.GONE);

        // The lock button is shown only once playback has started or passed 500 ms, and only if
        // the player's controller is not showing.
        if (host.videoPlayerView.isPlaying()
                || (host.videoPlayerView.getCurrentPosition() > 500)) {
            if (!host.videoPlayer.isShowing()) {
                host.playerLockButton.setVisibility(View.VISIBLE);
            }
        }
        // The overlay icon stays visible while both OSD forms and both control bars are hidden.
        host.playerOverlayIcon.setVisibility(View.VISIBLE);
        host.osdFull.setVisibility(View.GONE);
        host.osdMini.setVisibility(View.GONE);
        host.playerControl.setVisibility(View.GONE);
        host.playerMiniControl.setVisibility(View.GONE);
        // Reset comes after the isShowing check above, so that check sees the controller's state
        // before the reset.
        host.videoPlayer.reset();
        ((Activity) host.context).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Container, ad container and video view all get the same size: width from
        // getScreenLongSide and height from getScreenShortSide minus the title bar height, so the
        // three stay aligned.
        RelativeLayout.LayoutParams normalPlayerParams = new RelativeLayout.LayoutParams(
                Common.getScreenLongSide(), Common.getScreenShortSide()
                - host.titleBarHeight);
        // For example, a 1920 by 1080 screen with a 75-pixel title bar makes each of the three
        // views 1920 by 1005.
        host.videoContainer.setLayoutParams(normalPlayerParams);
        host.videoContainer.requestLayout();
        RelativeLayout.LayoutParams adPlayerParams = new RelativeLayout.LayoutParams(
                Common.getScreenLongSide(), Common.getScreenShortSide()
                - host.titleBarHeight);
        host.adContainer.setLayoutParams(adPlayerParams);
        host.adContainer.requestLayout();
        RelativeLayout.LayoutParams normalVideoParams = new RelativeLayout.LayoutParams(
                Common.getScreenLongSide(), Common.getScreenShortSide()
                - host.titleBarHeight);
        host.videoPlayerView.setLayoutParams(normalVideoParams);
        host.videoPlayerView.requestLayout();
        // The video is resized with the same numbers, so the picture matches its view's new
        // layout.
        host.videoPlayerView.changeVideoSize(Common.getScreenLongSide(),
                Common.getScreenShortSide() - host.titleBarHeight);
        // Set unconditionally each time this layout is applied.
        host.adPending = true;

        if (AppConfig.getInstance().bannerAdEnabled) {
            // The cast requires the context to be a MainActivity whenever banner ads are enabled;
            // bannerLayout is null-checked before it is hidden.
            MainActivity act = (MainActivity) host.context;
            if (act.bannerLayout != null)
                act.bannerLayout.setVisibility(View.GONE);
        }

        // Set last, after all layout work is done.
        host.landscape = true;
    }

    FullscreenLayoutRunnable(MovieContentView view) {
        host = view;
    }

    final MovieContentView host;
}
