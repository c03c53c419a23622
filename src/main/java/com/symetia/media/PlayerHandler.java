/*
 * Polls the video view's buffer level on the looper it is given. Message 1 passes the percentage
 * to the player's onBufferingUpdate and queues itself again after 200 ms. Once the player is
 * stopped or released, messages are dropped without being queued again, which ends the loop.
 */
package com.symetia.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

final class PlayerHandler extends Handler
{
	final VideoViewPlayer player;

	PlayerHandler(VideoViewPlayer player, Looper paramLooper)
	{
		super(paramLooper);
		this.player = player;
	}

	@Override
	public final void handleMessage(Message paramMessage)
	{
		if (player.stopped)
			return;
		if (player.released)
			return;
		switch (paramMessage.what)
		{
			case 1:
				// Reports the buffer level and polls again every 200 ms
				if (player.videoView != null)
				{
					int i = player.videoView.getBufferPercentage();
					if (AppConfig.getInstance().debugEnabled)
					{
						Log.d("PlayerScreen", "onBufferingUpdate form handler");
					}
					player.onBufferingUpdate(null, i);
					Message localMessage = obtainMessage(1);
					if (localMessage != null)
					{
						sendMessageDelayed(localMessage, 200L);
					}
				}
				break;
		}
	}
}
