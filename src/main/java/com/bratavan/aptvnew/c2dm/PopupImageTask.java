/*
 * Decodes the downloaded image stream into a Bitmap off the main thread. Then, on the main thread,
 * it stores the Bitmap on the popup, caches it under a key derived from the image URL, and moves
 * on to audio or the alert.
 */
package com.bratavan.aptvnew.c2dm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCache;

public final class PopupImageTask extends AsyncTask {
	final AptvC2DMPopup popup;
	private Bitmap bitmap = null;

	public PopupImageTask(AptvC2DMPopup aptvC2DMPopup) {
		popup = aptvC2DMPopup;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		InputStream[] isr = (InputStream[]) params;
		bitmap = null;
		// decodeStream returns null for data it cannot decode, in which case the popup's
		// imageBitmap is set to null and nothing is cached.
		bitmap = BitmapFactory.decodeStream(isr[0]);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		popup.imageBitmap = bitmap;
		if (popup.imageBitmap != null) {
			// the image's hash code is the cache key
			int hashCode = popup.imageUrl
					.hashCode();
			if (hashCode < 0) {
				hashCode = hashCode * -1;
			}
			Log.d("C2DM:Cache", "Putting in Cache" + popup.imageUrl);
			ImageCache.getInstance().putBitmap(hashCode,
					bitmap);
		}
		// This runs whether or not decoding worked, so the next step always proceeds even when the
		// image is bad.
		if (popup.playAudio) {
			popup.downloadAndShow();
		} else {
			popup.addToNotification(popup.primaryDesc, popup.actionType,
					popup.serviceId);
			popup.showAlert(popup.primaryDesc, popup.actionType,
					popup.serviceId);
		}
		super.onPostExecute(result);
	}
}
