/*
 * Records the media player's latest buffering percentage on the video view so later progress
 * updates can read it.
 */
package com.symetia.media;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
	final VideoView videoView;

	BufferingListener(VideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer paramMediaPlayer, int paramInt)
	{
		videoView.currentBufferPercentage = paramInt;
	}
}
