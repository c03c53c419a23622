/*
 * Ties the player to the surface lifecycle: creation stores the holder and opens the video, and
 * destruction hides the controller and releases the player.
 */
package com.symetia.media;

import android.view.SurfaceHolder;

final class SurfaceListener implements SurfaceHolder.Callback
{
	final VideoView videoView;

	SurfaceListener(VideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int paramInt2, int paramInt3)
	{
		videoView.surfaceWidth = paramInt2;
		videoView.surfaceHeight = paramInt3;
		int i = videoView.targetState == 3 ? 1 : 0;
		// Starting waits until the target state is 3 and the surface matches the video size, the
		// same rule PreparedListener applies. A pending seek is applied first so playback begins
		// at that point.
		int j = (videoView.videoWidth != paramInt2) || (videoView.videoHeight != paramInt3) ? 0 : 1;
		if ((videoView.mediaPlayer != null) && (i != 0) && (j != 0))
		{
			if (videoView.seekWhenPrepared != 0)
			{
				videoView.seekTo(videoView.seekWhenPrepared);
			}
			videoView.start();
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder paramSurfaceHolder)
	{
		videoView.surfaceHolder = paramSurfaceHolder;
		videoView.openVideo();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
	{
		videoView.surfaceHolder = null;
		if (videoView.mediaController != null)
		{
			videoView.mediaController.hide();
		}
		videoView.release();
	}
}
