/*
 * A plain holder; callers set its public imageId field directly after construction.
 */
package com.ellavik.android.engine.common.image;

import com.ellavik.android.engine.data.model.ImageRequest;

/**
 * Tag of an ImageView: the imageId of the latest request shown in it.
 */
public class ImageTag
{
	public int imageId;

	public ImageTag(final ImageRequest request)
	{
	}
}
