/*
 * Decodes a poster from the first InputStream passed to execute in the background, then on the
 * main thread shows it on the owning MovieContentView and stores it in the shared ImageCache.
 */
package com.bratavan.aptvnew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCache;

import java.io.InputStream;

public final class BitmapLoadTask extends AsyncTask {
	final MovieContentView owner;
	private Bitmap bitmap = null;

	public BitmapLoadTask(MovieContentView movieContentView) {
		owner = movieContentView;
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		InputStream[] inputStreams = (InputStream[]) aobj;
		bitmap = null;
		bitmap = BitmapFactory.decodeStream(inputStreams[0]);
		return null;
	}

	@Override
	protected final void onPostExecute(Object aobj) {
		Void void_ = (Void) aobj;
		MovieContentView.showPoster(owner, bitmap);
		// The cache key is the poster URL hash made non-negative, so a hash of -42 stores the
		// bitmap under key 42.
		int key = owner.posterUrl.hashCode();
		if (key < 0) {
			key = key * -1;
		}
		ImageCache.getInstance().putBitmap(key, bitmap);
		super.onPostExecute(void_);
	}
}
