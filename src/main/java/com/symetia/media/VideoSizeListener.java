/*
 * Copies the player's video size into the view and, when both sides are nonzero, fixes the surface
 * buffer to that size and requests a new layout; the size arguments themselves are not read.
 */
package com.symetia.media;

import android.media.MediaPlayer;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener
{
	final VideoView videoView;

	VideoSizeListener(VideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
	{
		videoView.videoWidth = paramMediaPlayer.getVideoWidth();
		videoView.videoHeight = paramMediaPlayer.getVideoHeight();
		if ((videoView.videoWidth != 0) && (videoView.videoHeight != 0))
		{
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
			videoView.requestLayout();
		}
	}
}
