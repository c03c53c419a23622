/*
 * Downloads the popup's audio off the main thread. When that finishes, it adds the notification
 * and shows the alert, so the dialog appears only after the download attempt. It reads and writes
 * fields of the AptvC2DMPopup it was built with.
 */
package com.bratavan.aptvnew.c2dm;

import android.os.AsyncTask;
import android.util.Log;

final class AudioCacheTask extends AsyncTask {
	final AptvC2DMPopup popup;

	AudioCacheTask(AptvC2DMPopup aptvC2DMPopup) {
		popup = aptvC2DMPopup;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		int lastIndexOf = popup.audioLink
				.lastIndexOf("/");
		// The file name is the text after the last slash, so ".../tones/alert.mp3" gives
		// "alert.mp3". With no slash, lastIndexOf returns -1 and the whole link is used.
		popup.audioFileName = popup.audioLink
				.substring(lastIndexOf + 1);
		Log.d("C2DM:Cache", " audiofilename "
				+ popup.audioFileName);
		if (popup.audioLink != null) {
			popup.downloadAudio(popup.audioLink,
					popup.audioFileName);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Log.d("C2DM:Cache", " onPostExecute ");
		// This runs on the main thread, so the popup's UI methods are called from there.
		popup.addToNotification(popup.primaryDesc, popup.actionType,
				popup.serviceId);
		popup.showAlert(popup.primaryDesc, popup.actionType,
				popup.serviceId);

	}
}
