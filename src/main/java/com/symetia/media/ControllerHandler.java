/*
 * Runs the controller's timed work. Message 1 hides it. Message 2 refreshes progress and repeats
 * for as long as the controller is shown, not seeking and playing.
 */
package com.symetia.media;

import android.os.Handler;
import android.os.Message;

final class ControllerHandler extends Handler
{
	final MediaController controller;

	ControllerHandler(MediaController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
		case 1:
			// hide timeout
			this.controller.hide();
			break;
		case 2:
			// progress refresh, rescheduled on the next full second while playing
			int i = this.controller.updateProgress();
			if ((!this.controller.seeking) && (this.controller.shown) && (this.controller.videoView.isPlaying()))
			{
				Message localMessage = obtainMessage(2);
				// Aligns refreshes to whole seconds: at 12345 ms the delay is 655 ms, so the next
				// refresh lands on 13000 ms.
				sendMessageDelayed(localMessage, 1000 - i % 1000);
			}
			break;
		}
	}
}
