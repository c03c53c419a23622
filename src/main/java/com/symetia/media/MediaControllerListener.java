/*
 * Callbacks through which the controls hand playback permission, seeking, stopping, quality and
 * rotation requests to their owner.
 */
package com.symetia.media;

public abstract interface MediaControllerListener
{
	public abstract boolean isPlaybackAllowed();

	public abstract void onSeek(int paramInt);

	public abstract void onStop();

	public abstract void onQualityClick();

	public abstract void onRotationClick();

}
