/*
 * Describes one image load: the source URL, the target view, and flags that steer caching, saving
 * and display.
 */
package com.ellavik.android.engine.data.model;

import android.widget.ImageView;

/**
 * An image to show in a view through LazyImageLoader.displayImage.
 */
public class ImageRequest
{
	public String url;
	public ImageView imageView;
	/** Placeholder and fallback resource; -1 for none. */
	public int defaultImageRes = -1;
	/** Latest request of a view; a loaded bitmap is shown only if the view's ImageTag still has it. */
	public int imageId;
	/** Keep the bitmap in the memory cache. */
	public boolean cacheEnabled;
	/** Keep the downloaded file in files/LazyLoading. */
	public boolean saveToFile = true;
	/**
	 * These flags default to false. Among the defaults only saveToFile starts true, and
	 * defaultImageRes starts at -1.
	 */
	public boolean isContentImage;
	public boolean isDpImage;
	public boolean isIcon;
	public boolean isPreview;
	public boolean isServiceImage;
	public boolean scaleToFit;
	public boolean showLoader;
}
