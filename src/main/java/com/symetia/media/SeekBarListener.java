/*
 * Turns seek bar drags into seeks. Starting a drag keeps the controller open for an hour and stops
 * the progress loop so it cannot move the thumb. Releasing resumes the loop and seeks to the
 * chosen point.
 */
package com.symetia.media;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final MediaController controller;

	SeekBarListener(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
	{
	}

	@Override
	public final void onStartTrackingTouch(SeekBar paramSeekBar)
	{
		this.controller.show(3600000);
		this.controller.seeking = true;
		this.controller.handler.removeMessages(2);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar paramSeekBar)
	{
		this.controller.seeking = false;
		this.controller.handler.sendEmptyMessage(2);
		long l1 = paramSeekBar.getProgress();
		long l2 = this.controller.videoView.getDuration();
		// Progress is in thousandths of the duration, so 250 on a 120000 ms video seeks to 30000
		// ms.
		long l3 = l1 * l2 / 1000L;
		this.controller.videoView.seekTo((int)l3);
		this.controller.setEnabled(false);
		if (this.controller.currentTimeView != null)
		{
			this.controller.currentTimeView.setText(this.controller.formatTime((int)l3));
		}
	}
}
