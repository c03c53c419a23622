/*
 * Runnable that the loader thread posts to the UI thread; it puts a loaded bitmap on its
 * ImageView, or the fallback resource when no bitmap came back.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.ellavik.android.engine.core.config.AppConfig;

final class ImageAssignTask implements Runnable {

	final LazyImageLoader owner;
	Bitmap bitmap = null;
	ImageView view = null;
	int defaultResId = -1;

	public ImageAssignTask(LazyImageLoader owner, Bitmap bmp, ImageView view, int defaultResId) {
		this.owner = owner;
		bitmap = bmp;
		this.view = view;
		this.defaultResId = defaultResId;
	}

	public final void run() {
		if (bitmap != null) {
			if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvLazyLoadingImpl","Valid Bitmap assigned to UI");
			view.setImageBitmap(bitmap);
			// Clearing the field lets the task drop its hold on the bitmap once it has been
			// assigned.
			bitmap = null;
		} else if (defaultResId != -1) {
			if(AppConfig.getInstance().debugEnabled)
			Log.d("AptvLazyLoadingImpl","InValid Bitmap Default Bitmap is assigned to UI");
			view.setImageResource(defaultResId);
		}
	}

}
