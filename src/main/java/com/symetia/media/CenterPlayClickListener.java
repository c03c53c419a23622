/*
 * Starts playback from the center play control when the player has a video view. It marks the
 * player started, begins buffer polling for live streams, reports zero buffering and shows the
 * view. On-demand streams return to a saved position, and then the player is prepared and started.
 */
package com.symetia.media;

import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;

final class CenterPlayClickListener implements View.OnClickListener
{
	final VideoViewPlayer player;

	CenterPlayClickListener(VideoViewPlayer player)
	{
		this.player = player;
	}

	@Override
	public final void onClick(View paramView)
	{
		if (player.videoView != null)
		{
			player.setStarted(true);
			if (player.streamType == VideoViewPlayer.StreamType.LIVE)
			{
				player.bufferingHandler.sendEmptyMessage(1);
			}
			if (AppConfig.getInstance().debugEnabled)
			{
				Log.d("PlayerScreen", "onBufferingUpdate form mCenterPlayClickListener");
			}
			player.onBufferingUpdate(null, 0);
			player.videoView.setVisibility(View.VISIBLE);
			if (player.streamType == VideoViewPlayer.StreamType.VOD)
			{
				// Only a positive saved position is sought, so on-demand playback resumes there
				// instead of at the beginning.
				if (player.resumePosition > 0)
				{
					player.videoView.seekTo(player.resumePosition);
					player.onResumed();
				}
				boolean bool = player.resumePending;
			}
			player.prepareStart();
			player.videoView.start();
		}
	}
}
