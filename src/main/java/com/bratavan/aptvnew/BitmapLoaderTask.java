/*
 * Decodes an image stream on a background thread, then on the UI thread hands the bitmap to the
 * content view as its thumbnail. For items whose content type is "vod" (any case), it also stores
 * the bitmap in the shared image cache, keyed by the snapshot URL's hash.
 */
package com.bratavan.aptvnew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCache;

import java.io.InputStream;

public final class BitmapLoaderTask extends AsyncTask<InputStream, Void, Void> {
    private Bitmap bitmap = null;
    final ContentView adView;

    public BitmapLoaderTask(ContentView contentView) {
        adView = contentView;
    }

    @Override
    protected final Void doInBackground(InputStream... inputStreams) {
        bitmap = null;
        InputStream inputStream = inputStreams[0];
        bitmap = BitmapFactory.decodeStream(inputStream);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        // Runs on the UI thread after decoding. A null bitmap from a failed decode is passed on as
        // is.
        adView.setThumbnail(bitmap);
        if (adView.focusedItem.contentType.equalsIgnoreCase("vod")) {
            // The cache key is the absolute value of the snapshot URL's hash. For example, a hash
            // of -42 is stored under 42.
            int key = adView.snapshotUrl.hashCode();
            if (key < 0)
                key = -1 * key;
            ImageCache.getInstance().putBitmap(key, bitmap);
        }
        super.onPostExecute(result);
    }
}
