/*
 * Handles player errors: stores both error codes and the playback position in shared Common
 * fields, sets the view's current and target state to -1 and hides its controller. Unless a
 * listener registered on the view returns true, a non-cancelable error dialog follows.
 */
package com.symetia.media;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

final class ErrorListener implements MediaPlayer.OnErrorListener
{
	final VideoView videoView;

	ErrorListener(VideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
	{
		if (AppConfig.getInstance().debugEnabled)
		{
			Log.d(videoView.TAG, "Error: " + paramInt1 + "," + paramInt2);
		}
		Common.pendingValue = String.valueOf(paramInt1);
		Common.pendingName = String.valueOf(paramInt2);
		Common.pendingToken = "" + paramMediaPlayer.getCurrentPosition();
		videoView.currentState = -1;
		videoView.targetState = -1;
		if (videoView.mediaController != null)
		{
			videoView.mediaController.hide();
		}
		if ((videoView.onErrorListener == null) || (!videoView.onErrorListener.onError(videoView.mediaPlayer, paramInt1, paramInt2)))
		{
			// The dialog is only built while the view is attached to a window.
			if (videoView.getWindowToken() != null)
			{
				Resources localResources = videoView.context.getResources();
				new AlertDialog.Builder(videoView.context).setTitle("Error").setMessage("Cannot play video")
						.setPositiveButton("Ok", new ErrorDialogListener(this)).setCancelable(false).show();
			}
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call its
		// completion listener.
		return true;
	}
}
