/*
 * Receives the result of the popup's image download. A status other than 200 moves straight on to
 * audio or the alert without an image. A non-null stream goes to PopupImageTask, which decodes it
 * and then continues the same way.
 */
package com.bratavan.aptvnew.c2dm;

import android.util.Log;

import java.io.InputStream;

import com.ellavik.android.engine.listener.FeedbackListener;

final class PopupImageCallback implements FeedbackListener {
	final AptvC2DMPopup popup;

	PopupImageCallback(AptvC2DMPopup aptvC2DMPopup) {
		popup = aptvC2DMPopup;
	}

	@Override
	public final void onStatus(int responseCode) {
		if (responseCode != 200) {

			Log.d("C2DM:Cache", "img dwnl failed" + responseCode);

			// With playAudio set, downloadAndShow is called instead of adding the notification and
			// showing the alert here.
			if (popup.playAudio) {
				popup.downloadAndShow();
			} else {
				popup.addToNotification(popup.primaryDesc, popup.actionType,
						popup.serviceId);
				popup.showAlert(popup.primaryDesc, popup.actionType,
						popup.serviceId);
			}

		}
	}

	@Override
	public final void onResponse(InputStream response) {
		// A null stream does nothing here.
		if (response != null) {
			try {
				new PopupImageTask(popup).execute(new InputStream[] { response });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
