/*
 * Gives the video view a fixed pixel size from code: changeVideoSize stores it and asks for a new
 * layout, and onMeasure then reports that size instead of the usual measurement.
 */
package com.symetia.media;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The screens' video view (id videoPlayer): a VideoView drawn at the size the screen gives it,
 * e.g. 4:3 under the header in portrait and the whole screen in full screen.
 */
public class VideoViewExtn extends VideoView
{
	/**
	 * Both stay 0 until changeVideoSize is called; onMeasure uses them only when both are
	 * positive.
	 */
	private int displayWidth = 0;
	private int displayHeight = 0;

	public VideoViewExtn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Resizes the view to width x height pixels.
	 */
	public void changeVideoSize(int width, int height)
	{
		displayWidth = width;
		displayHeight = height;
		// requestLayout makes onMeasure run again with the new size; invalidate redraws the view
		// at it.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Until a size is given the layout params decide.
		if ((displayWidth > 0) && (displayHeight > 0))
		{
			setMeasuredDimension(displayWidth, displayHeight);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
