/*
 * Returns the player screen to its normal layout when run. It first restores the banner and the
 * overlay controls, choosing which overlays stay visible from the playback state. It then resets
 * the player, clears the ad and landscape flags, and puts back the saved layout parameters and
 * window attributes.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

/**
 * Restores the player layout and overlay controls.
 */
final class LayoutResetRunnable implements Runnable {
        final MovieContentView screen;

        LayoutResetRunnable(MovieContentView owner) {
            this.screen = owner;
        }

        @Override
        public final void run() {
            // The banner is shown again only when banner ads are enabled and the activity has a
            // banner layout.
            if (AppConfig.getInstance().bannerAdEnabled) {
                if(((MainActivity)screen.context).bannerLayout!=null)
                    ((MainActivity)screen.context).bannerLayout.setVisibility(View.VISIBLE);
            }
            
            screen.notifyStart();
            MovieContentView.setChromeVisibility(screen, 0);
            ProgressBar progressBar= (ProgressBar)screen.rootView.findViewById(R.id.playerprogressbar);
            screen.playerLockButton.setVisibility(View.GONE);
            // Once playback is under way (playing, or position past 500), both overlays stay
            // hidden. Otherwise the controls show unless the splash or the player progress bar is
            // still visible.
            if (screen.videoPlayerView.isPlaying()
                    || screen.videoPlayerView.getCurrentPosition() > 500) {
                screen.osdFull.setVisibility(View.GONE);
                screen.osdMini.setVisibility(View.GONE);

            } else {
                if(screen.splashControl.getVisibility()==View.VISIBLE || progressBar.getVisibility()==View.VISIBLE)
                {
                    screen.playerControl.setVisibility(View.GONE);
                    screen.osdMini.setVisibility(View.GONE);
                }
                else
                    {
                    	screen.playerControl.setVisibility(View.VISIBLE);
                        screen.osdMini.setVisibility(View.VISIBLE);
                    }
            }
            // The player is reset after the overlay choice, whichever branch ran.
            screen.videoPlayer.reset();

            screen.adPending = false;
            screen.landscape = false;

            // The same saved videoContainerParams object is applied to both the video and ad
            // containers.
            screen.videoContainer.setLayoutParams(screen.videoContainerParams);
            screen.videoContainer.requestLayout();
            screen.adContainer.setLayoutParams(screen.videoContainerParams);
            screen.adContainer.requestLayout();
            screen.videoPlayerView.setLayoutParams(screen.videoParams);
            screen.videoPlayerView.requestLayout();
            // Both dimensions come from Common.getScreenShortSide() in a 4:3 ratio, for example 640
            // gives 640 by 480.
            screen.videoPlayerView.changeVideoSize(Common.getScreenShortSide(),
                    Math.round((Common.getScreenShortSide() * 3) / 4));
            ((Activity) screen.context).getWindow().setAttributes(screen.windowAttributes);
        }
    };
