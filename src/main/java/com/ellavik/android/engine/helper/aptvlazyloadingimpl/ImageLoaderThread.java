/*
 * Background worker that drains the loader's pending stack. It sleeps until a request is pushed,
 * takes the newest one and gets a bitmap through loadBitmap. It caches that bitmap in ImageCache
 * when the request allows, then posts an ImageAssignTask to the UI thread of the view's activity.
 * Results whose view has since been tagged for another image are dropped. The loop ends on
 * interrupt, either through InterruptedException during wait or at the interrupted check after
 * each pass.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.common.image.ImageTag;
import com.ellavik.android.engine.data.model.ImageRequest;

final class ImageLoaderThread extends Thread {
	final LazyImageLoader owner;

	ImageLoaderThread(LazyImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			do {
				// Size is checked under the lock that a push notifies under, so no push falls
				// between the check and the wait; the second check below handles a wake with
				// nothing left.
				synchronized (owner.queue.pending) {
					if (owner.queue.pending.size() == 0) {
						owner.queue.pending.wait();
					}
				}
				if (owner.queue.pending.size() != 0) {
					ImageRequest photoToLoad;
					synchronized (owner.queue.pending) {
						// Stack pop returns the most recently pushed request, so the latest
						// displayImage call is served first.
						photoToLoad = (ImageRequest) owner.queue.pending.pop();
					}
					Bitmap bmp = owner.loadBitmap(photoToLoad);
					// Negating a negative hash gives the same key that loadBitmap and displayImage
					// compute, e.g. -42 becomes 42.
					int hashCodeOfURL = photoToLoad.url.hashCode();
					if (hashCodeOfURL < 0) {
						hashCodeOfURL *= -1;
					}
					// Only requests with cacheEnabled set and a decoded bitmap are stored in
					// memory.
					if ((photoToLoad.cacheEnabled == true) && (bmp != null)) {
						ImageCache.getInstance().putBitmap(hashCodeOfURL, bmp);
						if(AppConfig.getInstance().debugEnabled)
						Log.d("AptvLazyLoadingImpl","Bitmap added to Cache "
										+ photoToLoad.url);
					}
					try {
						int imgHashCode = ((ImageTag) photoToLoad.imageView
								.getTag()).imageId;
						// displayImage rewrites the tag's imageId when the view is reused, so a
						// mismatch means this result is stale; continue jumps to the interrupt
						// check and leaves the bitmap in the cache.
						if(photoToLoad.imageId!=imgHashCode){
							if(AppConfig.getInstance().debugEnabled)
							Log.e("AptvLazyLoadingImpl",	"Bitmap misplaced");
							continue;
						}
						ImageAssignTask assignTask = new ImageAssignTask(owner, bmp,photoToLoad.imageView, photoToLoad.defaultImageRes);
						try {
							((Activity) photoToLoad.imageView.getContext()).runOnUiThread(assignTask);
						} catch (Exception ex1) {
							// Falls back to the base context of a ContextThemeWrapper, which
							// reaches runOnUiThread when the view's context wraps an activity.
							try { // Not an activity Object
								if(AppConfig.getInstance().debugEnabled)
								Log.e("AptvLazyLoadingImpl","Not an activity Object");
								try { // Context Object
									((Activity) ((ContextThemeWrapper) photoToLoad.imageView.getContext()).getBaseContext()).runOnUiThread(assignTask);
								} catch (Exception ex2) {
									if(AppConfig.getInstance().debugEnabled)
									Log.e("AptvLazyLoadingImpl","Not an Activity and ContextThemeWrapper Object");
									ex2.printStackTrace();
								}
							} catch (Exception ex) {
								if(AppConfig.getInstance().debugEnabled)
								Log.e("AptvLazyLoadingImpl","Exception in PhotoToLoad Thread while assigning bitmap to UI" + ex.getMessage());
								ex.printStackTrace();
							}
						}
					} catch (Exception ex) {
						if(AppConfig.getInstance().debugEnabled)
						Log.e("AptvLazyLoadingImpl","Exception in PhotoToLoad Thread "+ ex.getMessage());
						ex.printStackTrace();
					}
				}
			} while (!Thread.interrupted());

			if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvLazyLoadingImpl","Thread Interrupted");
		} catch (InterruptedException e) {
		}

	}
}
