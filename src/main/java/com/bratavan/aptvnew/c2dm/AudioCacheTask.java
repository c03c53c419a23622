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
		int lastIndexOf = popup.audioUrl
				.lastIndexOf("/");
		popup.audioFileName = popup.audioUrl
				.substring(lastIndexOf + 1);
		Log.d("C2DM:Cache", " audiofilename "
				+ popup.audioFileName);
		if (popup.audioUrl != null) {
			popup.cacheAudio(popup.audioUrl,
					popup.audioFileName);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Log.d("C2DM:Cache", " onPostExecute ");
		popup.loadImage(popup.imageKey, popup.serviceId,
				popup.layoutKey);
		popup.showImage(popup.imageKey, popup.serviceId,
				popup.layoutKey);

	}
}
