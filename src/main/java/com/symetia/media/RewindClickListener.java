/*
 * Jumps back five seconds from the current position, refreshes the progress display at once and
 * restarts the controller's 10-second auto-hide.
 */
package com.symetia.media;

import android.view.View;

final class RewindClickListener implements View.OnClickListener
{
	final MediaController controller;

	RewindClickListener(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View paramView)
	{
		int i = this.controller.videoView.getCurrentPosition();
		int j = i - 5000;
		this.controller.videoView.seekTo(j);
		this.controller.updateProgress();
		this.controller.show(10000);
	}
}
