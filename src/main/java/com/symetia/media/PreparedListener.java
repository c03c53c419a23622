/*
 * Reacts to the player finishing preparation. It sets the view to state 2, copies canPause into
 * both seek flags, notifies the view's prepared listener, enables the controller, records the
 * video size and applies a pending seek. Playback starts here when the target state is 3 and the
 * size is either unknown or already matched by the surface. Otherwise
 * SurfaceListener.surfaceChanged starts it once the surface size matches. A paused view at a
 * nonzero position gets a controller with no timeout.
 */
package com.symetia.media;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener
{
	final VideoView videoView;

	PreparedListener(VideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final void onPrepared(MediaPlayer paramMediaPlayer)
	{
		videoView.currentState = 2;
		videoView.canSeekBack = (videoView.canSeekForward = videoView.canPause);
		if (videoView.onPreparedListener != null)
		{
			videoView.onPreparedListener.onPrepared(videoView.mediaPlayer);
		}
		if (videoView.mediaController != null)
		{
			videoView.mediaController.setEnabled(true);
		}
		videoView.videoWidth = paramMediaPlayer.getVideoWidth();
		videoView.videoHeight = paramMediaPlayer.getVideoHeight();
		int i = videoView.seekWhenPrepared;
		if (i != 0)
		{
			videoView.seekTo(i);
		}
		if ((videoView.videoWidth != 0) && (videoView.videoHeight != 0))
		{
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
			// Only start once the surface already has the video's size
			if ((videoView.surfaceWidth == videoView.videoWidth) && (videoView.surfaceHeight == videoView.videoHeight))
			{
				if (videoView.targetState == 3)
				{
					videoView.start();
					if (videoView.mediaController != null)
					{
						videoView.mediaController.show(10000);
					}
				}
				else if ((!videoView.isPlaying()) && ((i != 0) || (videoView.getCurrentPosition() > 0)))
				{
					if (videoView.mediaController != null)
					{
						videoView.mediaController.show(0);
					}
				}
			}
		}
		else if (videoView.targetState == 3)
		{
			videoView.start();
		}
	}
}
