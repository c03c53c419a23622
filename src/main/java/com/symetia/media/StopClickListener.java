/*
 * Stops the video, clears the mute flag and reports completion through the controller's completion
 * listener, passing the controller's player; nothing happens without a video view.
 */
package com.symetia.media;

import android.view.View;

final class StopClickListener implements View.OnClickListener
{
	final MediaController controller;

	StopClickListener(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View paramView)
	{
		if (this.controller.videoView != null)
		{
			controller.videoView.stopVideo();
			this.controller.muted = false;
			if (controller.completionListener != null)
			{
				controller.completionListener.onCompletion(controller.mediaPlayer);
			}
		}
	}
}
