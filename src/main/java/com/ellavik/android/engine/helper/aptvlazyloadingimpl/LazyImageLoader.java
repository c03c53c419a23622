/*
 * Front end of lazy image loading for ImageViews. displayImage shows the default resource and tags
 * the view with the request's imageId. It then either sets a cached bitmap at once or pushes the
 * request onto the pending stack, starting the single loader thread on first use. That thread
 * calls loadBitmap, which tries the memory cache, then a file named by the URL hash, then the
 * network through HttpEngine, optionally saving the download first. Each new loader empties the
 * shared ImageCache.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.common.image.ImageTag;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.http.HttpEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LazyImageLoader {

	private Context context;
	ImageLoaderThread loaderThread = new ImageLoaderThread(this);
	PhotoQueue queue = new PhotoQueue(this);

	/**
	 * Expects an Activity: any other context makes the cast throw, and the cache falls back to a
	 * capacity of 2*1024*1024 = 2097152.
	 */
	public LazyImageLoader(Context context) {
		this.context = context;
		try {
			final ActivityManager activityManager = (ActivityManager) ((Activity) context)
					.getSystemService(Context.ACTIVITY_SERVICE);
			// For a memory class of 64 this gives 64*1024*1024 = 67108864, and one eighth of that,
			// 8388608, becomes the cache capacity.
			final int memoryClassBytes = activityManager.getMemoryClass() * 1024 * 1024;
			int cacheSize=memoryClassBytes/8;
			ImageCache.getInstance().initCache(cacheSize);
			// Clearing acts on the shared cache, so images cached by any earlier loader are
			// dropped too.
			ImageCache.getInstance().cache.clear();

		} catch (Exception e) {
			if(AppConfig.getInstance().debugEnabled)
			Log.e("AptvLazyLoadingImpl","Exception in creating LazyLoading Object Creation");
			ImageCache.getInstance().initCache(2*1024*1024);
			ImageCache.getInstance().cache.clear();
			e.printStackTrace();
		}
		if(AppConfig.getInstance().debugEnabled)
		Log.d("AptvLazyLoadingImpl","LazyLoading Object Created");
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	/**
	 * Read or write errors end the copy with an unchecked exception, so the caller can discard
	 * the partial file.
	 */
	private static void copyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	// Task for the queue
	private void enqueue(ImageRequest p) {
		// Removes an older request for the same view and URL before pushing, so the pair is not
		// loaded twice.
		queue.removePending(p.imageView, p.url);
		synchronized (queue.pending) {
			queue.pending.push(p);
			// Notifying under the same lock the loader waits on wakes it if its stack was empty.
			queue.pending.notifyAll();
		}
		// getState is NEW only before the first start, so the thread is started once per loader.
		if (loaderThread.getState() == Thread.State.NEW) {
			loaderThread.start();
		}
	}

	Bitmap loadBitmap(ImageRequest photoToLoad) {
		Bitmap bitmap = null;
		InputStream is = null;

		int hashCodeOfURL = photoToLoad.url.hashCode();
		if (hashCodeOfURL < 0) {
			hashCodeOfURL *= -1;
		}
		// The key is the non-negative URL hash, e.g. a hash of -1234 becomes 1234. The bitmap is
		// read again below because the weak entry may be collected between the two calls.
		if (ImageCache.getInstance().getBitmap(hashCodeOfURL) != null) {
			if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvLazyLoadingImpl","Found bitmap from cache while preparing bitmap "	+ photoToLoad.url);
			bitmap = ImageCache.getInstance().getBitmap(hashCodeOfURL);
			if (bitmap != null) {
				return bitmap;
			}
		}

		try {
			File folderLocation = new File(context.getFilesDir()+"/LazyLoading");
			if (!folderLocation.exists()) {
				folderLocation.mkdir();
			}
		} catch (Exception e) {
			if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvLazyLoadingImpl","Unable to create the directory "	+ context.getFilesDir()+"/LazyLoading");
			e.printStackTrace();
		}

		// The same key names the disk copy, so hash 1234 is stored as LazyLoading/1234 inside the
		// app's files directory.
		final String path = context.getFilesDir()+"/LazyLoading" + "/"
				+ hashCodeOfURL;
		final File f = new File(path);

		if (f.exists()) {
			if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvLazyLoadingImpl","Found bitmap from filesystem while preparing bitmap "+ photoToLoad.url);
			try {
				is = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (FileNotFoundException e) {
				if(AppConfig.getInstance().debugEnabled)
				Log.e("AptvLazyLoadingImpl","Exception while decoding the stream from filesystem");
				e.printStackTrace();
			} catch (Exception e) {
				if(AppConfig.getInstance().debugEnabled)
				Log.e("AptvLazyLoadingImpl",	"Exception while decoding the stream from filesystem");
			}
		} else {
			if(AppConfig.getInstance().debugEnabled)
			Log.e("AptvLazyLoadingImpl","Fetching from internet " + photoToLoad.url);
			HttpEngine eng = new HttpEngine(context);
			InputStream is1 = null;
			is1 = eng.get(photoToLoad.url);
			// A null stream from HttpEngine yields a null bitmap, which ImageAssignTask turns into
			// the default resource if one is set.
			if (is1 == null) {

				bitmap = null;

			} else {
				// With saveToFile, the download is written to disk and then decoded from that
				// file, so later loads hit the file tier; otherwise the stream is decoded directly
				// and nothing is stored.
				if (photoToLoad.saveToFile == true) {
					// write the filestream
					final File cf = new File(path);
					OutputStream os = null;
					try {
						os = new FileOutputStream(cf);
						copyStream(is1, os);
						os.close();
					} catch (FileNotFoundException e) {
						if(AppConfig.getInstance().debugEnabled)
						Log.e("AptvLazyLoadingImpl","Exception while saving the image to filesystem");
						e.printStackTrace();
					} catch (IOException e) {
						if(AppConfig.getInstance().debugEnabled)
						Log.e("AptvLazyLoadingImpl","Exception while saving the image to filesystem");
						e.printStackTrace();
					} catch (RuntimeException e) {
						if(AppConfig.getInstance().debugEnabled)
						Log.e("AptvLazyLoadingImpl","Exception while saving the image to filesystem");
						try {
							if (os != null) os.close();
						} catch (IOException ignored) {
						}
						// The partial file is deleted so a later call does not decode a truncated
						// image from it; the read below then fails with FileNotFoundException and
						// bitmap stays null.
						cf.delete();
						e.printStackTrace();
					}
					if(AppConfig.getInstance().debugEnabled)
					Log.d("AptvLazyLoadingImpl","Bitmap is saved to filesystem " + path);
					// Now read the filestream
					InputStream fis = null;
					try {
						fis = new FileInputStream(cf);
						bitmap = BitmapFactory.decodeStream(fis);
						fis.close();
					} catch (FileNotFoundException e) {
						if(AppConfig.getInstance().debugEnabled)
						Log.e("AptvLazyLoadingImpl",	"Exception while decoding the stream from filesystem after web download");
						e.printStackTrace();
					} catch (Exception e) {
						if(AppConfig.getInstance().debugEnabled)
						Log.e("AptvLazyLoadingImpl","Exception while decoding the stream from filesystem after web download");
						e.printStackTrace();
					}

				} else {
					bitmap = BitmapFactory.decodeStream(is1);
				}
				try {
					is1.close();
				} catch (IOException e) {
				}
			}
		}

		return bitmap;

	}

	/**
	 * The loader thread ends at its next wait or loop check, and later enqueue calls do not
	 * restart it because its state is no longer NEW.
	 */
	public void stop() {
		loaderThread.interrupt();
	}

	public void displayImage(ImageRequest photoToLoad) {
		if (photoToLoad.imageView != null) {

			// The default resource goes on first, so the view does not keep a previous image while
			// loading.
			if (photoToLoad.defaultImageRes != -1) {
				photoToLoad.imageView.setImageResource(photoToLoad.defaultImageRes);
			}
			if (photoToLoad.url !=  null) {
				int hashCodeOfURL = photoToLoad.url.hashCode();
				if (hashCodeOfURL < 0) {
					hashCodeOfURL *= -1;
				}
				ImageTag Tag = (ImageTag)photoToLoad.imageView.getTag();
				if(Tag == null) {
					Tag = new ImageTag(new ImageRequest());
				}
				// Recording imageId in the tag lets the loader thread discard results meant for an
				// earlier request on a reused view.
				Tag.imageId = photoToLoad.imageId;
				photoToLoad.imageView.setTag(Tag);
				if ((ImageCache.getInstance().getBitmap(hashCodeOfURL)) != null) {
					if ((ImageCache.getInstance().getBitmap(hashCodeOfURL)) != null) {
						if(AppConfig.getInstance().debugEnabled)
						Log.w("AptvLazyLoadingImpl","Found the Bitmap from Cache " + photoToLoad.url);
						photoToLoad.imageView.setImageBitmap(ImageCache.getInstance().getBitmap(hashCodeOfURL));
					} else {
						if(AppConfig.getInstance().debugEnabled)
						Log.e("AptvLazyLoadingImpl","Found Bitmap is null, added to the queue "+ photoToLoad.url);
						enqueue(photoToLoad);
					}
				} else {
					if(AppConfig.getInstance().debugEnabled)
					Log.e("AptvLazyLoadingImpl","Found Bitmap is null, added to the queue 1 "+ photoToLoad.url);
					enqueue(photoToLoad);
				}
			}
		}
	}

}
