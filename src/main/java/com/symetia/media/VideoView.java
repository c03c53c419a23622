/*
 * Keeps two states: currentState is where the MediaPlayer has got to, and targetState is what
 * callers asked for. Calls made before preparation, such as start, pause and seekTo, only record
 * the request, and the package listeners act on it once the player reports back. SurfaceListener
 * drives the lifecycle, so a player exists only while both a URI and a surface holder are set.
 */
package com.symetia.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ellavik.android.engine.core.config.AppConfig;

import java.io.IOException;

/**
 * SurfaceView that plays a stream through android.media.MediaPlayer. The player is opened once a
 * surface exists and released when the surface goes away; the listeners of this package keep the
 * states below up to date.
 * States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
 */
public class VideoView extends SurfaceView
{
	String TAG = "VideoView";
	Context context;
	private Uri uri;
	MediaPlayer mediaPlayer = null;
	SurfaceHolder surfaceHolder = null;
	MediaController mediaController;
	MediaPlayer.OnCompletionListener onCompletionListener;
	MediaPlayer.OnErrorListener onErrorListener;
	MediaPlayer.OnPreparedListener onPreparedListener;
	int currentState = 0;
	// The state asked for by the caller, reached once the player gets there (e.g. 3 before prepare ends).
	int targetState = 0;
	/**
	 * openVideo resets this to 0 for each new player; getBufferPercentage reports it only while a
	 * player exists.
	 */
	int currentBufferPercentage;
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	// Position to seek to once prepared; 0 means none.
	int seekWhenPrepared;
	/**
	 * canPause starts true and both seek flags start false; the can... getters return them as
	 * stored.
	 */
	boolean canPause = true;
	boolean canSeekBack;
	boolean canSeekForward;

	public VideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		videoWidth = 0;
		videoHeight = 0;
		// surfaceHolder stays null until this listener reports a surface, and openVideo waits for
		// that.
		getHolder().addCallback(new SurfaceListener(this));
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Sets the stream to play; it opens at once when the surface already exists.
	 */
	public void setVideoURI(Uri uri)
	{
		this.uri = uri;
		// A new stream drops any position saved for the previous one.
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * Creates the media player for the stream on the current surface. Without a stream or a surface
	 * it waits: SurfaceListener calls it again when the surface is created.
	 */
	void openVideo()
	{
		if ((uri == null) || (surfaceHolder == null))
		{
			return;
		}
		// A player left from an earlier stream is dropped; the target state is kept.
		if (mediaPlayer != null)
		{
			// The old player is reset and released before a new one replaces it, so the view never
			// holds two players.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try
		{
			mediaPlayer = new MediaPlayer();
			// Listeners are attached before setDataSource and prepareAsync, so callbacks caused by
			// those calls reach this view.
			mediaPlayer.setOnPreparedListener(new PreparedListener(this));
			mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
			mediaPlayer.setOnCompletionListener(new CompletionListener(this));
			mediaPlayer.setOnErrorListener(new ErrorListener(this));
			mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
			currentBufferPercentage = 0;
			mediaPlayer.setDataSource(context, uri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// prepareAsync returns at once, and currentState stays 1 until the prepared callback
			// moves it on.
			mediaPlayer.prepareAsync();
			currentState = 1;
			if (mediaController != null)
			{
				// isInPlaybackState is false in state 1, so the controller starts disabled.
				mediaController.setEnabled(isInPlaybackState());
			}
		}
		catch (IOException e)
		{
			reportOpenFailure(e);
		}
		catch (IllegalArgumentException e)
		{
			reportOpenFailure(e);
		}
		catch (IllegalStateException e)
		{
			reportOpenFailure(e);
		}
	}

	/**
	 * A stream that cannot be opened fails like a player error (what 1, extra 0).
	 */
	private void reportOpenFailure(Exception e)
	{
		if (AppConfig.getInstance().debugEnabled)
		{
			Log.w(TAG, "Unable to open content: " + uri, e);
		}
		currentState = -1;
		targetState = -1;
		// By now mediaPlayer holds the new, partly set up player. The error goes through
		// ErrorListener so that open failures and player errors are handled alike.
		new ErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	}

	private boolean isInPlaybackState()
	{
		// Only states 2 to 5 qualify. For example, while preparing (state 1), start only sets
		// targetState to 3 and leaves the player untouched.
		return (mediaPlayer != null) && (currentState != -1) && (currentState != 0) && (currentState != 1);
	}

	/**
	 * Releases the player, e.g. when the surface is destroyed; both states go back to idle.
	 */
	void release()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = 0;
			targetState = 0;
		}
	}

	/**
	 * Stops and releases the player; a new stream needs setVideoURI again.
	 */
	public void stopVideo()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = 0;
			targetState = 0;
		}
	}

	public void start()
	{
		if (isInPlaybackState())
		{
			mediaPlayer.start();
			currentState = 3;
		}
		// Set even when the player is not ready, so the request to play is kept until preparation
		// ends.
		targetState = 3;
	}

	public void pause()
	{
		if (isInPlaybackState() && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
			currentState = 4;
		}
		// Pausing while not playing leaves the player alone but still sets targetState to 4.
		targetState = 4;
	}

	/**
	 * Duration in ms, or -1 before the player is prepared.
	 */
	public int getDuration()
	{
		if (isInPlaybackState())
		{
			return mediaPlayer.getDuration();
		}
		return -1;
	}

	public int getCurrentPosition()
	{
		if (isInPlaybackState())
		{
			return mediaPlayer.getCurrentPosition();
		}
		// Before preparation this returns 0, while getDuration returns -1.
		return 0;
	}

	/**
	 * Seeks now when prepared; otherwise the position is kept for PreparedListener.
	 */
	public void seekTo(int msec)
	{
		if (isInPlaybackState())
		{
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		}
		else
		{
			// Example: seekTo(30000) while preparing stores 30000; a later seekTo(0) stores 0,
			// which means no pending seek.
			seekWhenPrepared = msec;
		}
	}

	public boolean isPlaying()
	{
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	public int getBufferPercentage()
	{
		if (mediaPlayer != null)
		{
			return currentBufferPercentage;
		}
		return 0;
	}

	public boolean canPause()
	{
		return canPause;
	}

	public boolean canSeekBackward()
	{
		return canSeekBack;
	}

	public boolean canSeekForward()
	{
		return canSeekForward;
	}
}
