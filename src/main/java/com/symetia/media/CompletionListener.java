/*
 * When playback ends, sets the view's current and target state to 5, hides its controller and
 * passes the event to any completion listener registered on the view, along with the view's own
 * player.
 */
package com.symetia.media;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener
{
	final VideoView videoView;

	CompletionListener(VideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final void onCompletion(MediaPlayer paramMediaPlayer)
	{
		videoView.currentState = 5;
		videoView.targetState = 5;
		if (videoView.mediaController != null)
		{
			videoView.mediaController.hide();
		}
		if (videoView.onCompletionListener != null)
		{
			videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
		}
	}
}
