/*
 * Toggles playback from the play/pause button and restarts the controller's 10-second auto-hide.
 */
package com.symetia.media;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener
{
	final MediaController controller;

	PlayPauseClickListener(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View paramView)
	{
		this.controller.togglePlayPause();
		this.controller.show(10000);
	}
}
