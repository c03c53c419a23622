/*
 * Handles the button of the playback error dialog by reporting completion to the video view's
 * completion listener, if one is set, so that acknowledging the error is treated like the end of
 * playback.
 */
package com.symetia.media;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener
{
	final ErrorListener errorListener;

	ErrorDialogListener(ErrorListener errorListener)
	{
		this.errorListener = errorListener;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		if (errorListener.videoView.onCompletionListener != null)
		{
			errorListener.videoView.onCompletionListener.onCompletion(errorListener.videoView.mediaPlayer);
		}
	}
}
