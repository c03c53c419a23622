/*
 * Skips playback 15 seconds forward, refreshes the progress display at once and restarts the
 * controller's 10-second auto-hide.
 */
package com.symetia.media;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener
{
	final MediaController controller;

	ForwardClickListener(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View paramView)
	{
		int i = 15000 + this.controller.videoView.getCurrentPosition();
		this.controller.videoView.seekTo(i);
		this.controller.updateProgress();
		this.controller.show(10000);
	}
}
