package com.symetia.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.symetia.data.ContentInfo;

/**
 * Drives a VideoViewExtn for the screens: opens the stream, shows the MediaController over the
 * video, reports buffering, errors and the end of playback to the screen's MediaControllerListener,
 * and pauses and resumes with the screen.
 */
public final class VideoViewPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener
{
	public enum StreamType
	{
		LIVE, VOD
	}

	VideoViewExtn videoView;
	StreamType streamType;
	/** Polls the buffer level of live streams (PlayerHandler, message 1). */
	PlayerHandler bufferingHandler;
	/** VOD position to go back to on resume; 0 starts from the beginning. */
	int resumePosition = 0;
	boolean resumePending = false;
	/** Set by stop(); ends the buffer polling. */
	boolean stopped = false;
	/** Set when the stream completed or failed; ends the buffer polling. */
	boolean released = false;
	/** Buffering is reported to the listener from the start until the progress is hidden. */
	private boolean started = false;
	private Uri uri;
	private MediaController mediaController;
	private CenterPlayClickListener centerPlayClickListener;
	private MediaControllerListener listener;
	private ProgressBar progressBar;
	private ContentInfo playbackInfo;

	public VideoViewPlayer(VideoViewExtn videoView, Context context, Uri uri, StreamType streamType)
	{
		this.videoView = videoView;
		this.uri = uri;
		this.streamType = streamType;
		bufferingHandler = new PlayerHandler(this, Looper.getMainLooper());
		centerPlayClickListener = new CenterPlayClickListener(this);
		mediaController = new MediaController(context, streamType == StreamType.VOD);
		mediaController.setVideoView(videoView);
		mediaController.setCompletionListener(this);
		// The controller lies over the bottom of the video, hidden until a touch shows it.
		mediaController.setVisibility(View.INVISIBLE);
		ViewGroup parent = (ViewGroup) videoView.getParent();
		if (parent instanceof RelativeLayout)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			parent.addView(mediaController, params);
		}
		else if (parent != null)
		{
			parent.addView(mediaController);
		}
		videoView.mediaController = mediaController;
		videoView.onPreparedListener = this;
		videoView.onCompletionListener = this;
		videoView.onErrorListener = this;
	}

	/**
	 * Opens the stream and starts it as the center play button does.
	 */
	public void start()
	{
		stopped = false;
		released = false;
		resumePosition = 0;
		resumePending = false;
		videoView.setVideoURI(uri);
		centerPlayClickListener.onClick(videoView);
	}

	/**
	 * Plays another stream in the same view, switching the controller between live and VOD.
	 */
	public void setSource(Uri uri, StreamType streamType)
	{
		bufferingHandler.removeMessages(1);
		this.uri = uri;
		if (this.streamType != streamType)
		{
			this.streamType = streamType;
			mediaController.setVod(streamType == StreamType.VOD);
		}
		mediaController.hide();
		start();
	}

	public void stop()
	{
		stopped = true;
		started = false;
		resumePending = false;
		resumePosition = 0;
		bufferingHandler.removeMessages(1);
		mediaController.hide();
		videoView.stopVideo();
	}

	/**
	 * Pauses with the screen, keeping the VOD position for resume().
	 */
	public void pause()
	{
		if (videoView.isPlaying())
		{
			if (streamType == StreamType.VOD)
			{
				resumePosition = videoView.getCurrentPosition();
			}
		}
		// Also while the stream still prepares, so that it does not start once prepared.
		videoView.pause();
		bufferingHandler.removeMessages(1);
		// Only a stream that was neither stopped nor ended is resumed.
		resumePending = !stopped && !released;
	}

	public void resume()
	{
		if (resumePending)
		{
			resumePending = false;
			centerPlayClickListener.onClick(videoView);
		}
	}

	public void setListener(MediaControllerListener listener)
	{
		this.listener = listener;
		mediaController.setControlListener(listener);
	}

	/**
	 * The spinner shown while the stream starts.
	 */
	public void setProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}

	/**
	 * What is being played (service, content, stream URL), kept for the status report on errors.
	 */
	public void setPlaybackInfo(ContentInfo playbackInfo)
	{
		this.playbackInfo = playbackInfo;
	}

	public ContentInfo getPlaybackInfo()
	{
		return playbackInfo;
	}

	/**
	 * Hides the start spinner and ends the buffering reports once playback runs or ends.
	 */
	public void hideProgress()
	{
		started = false;
		bufferingHandler.removeMessages(1);
		if (progressBar != null)
		{
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isShowing()
	{
		return mediaController.isControllerShowing();
	}

	/**
	 * Hides the controller, e.g. before the video area changes size.
	 */
	public void reset()
	{
		mediaController.hide();
	}

	/**
	 * A touch on the video shows or hides the controller.
	 */
	public void handleTouch(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mediaController.toggle();
		}
	}

	void setStarted(boolean started)
	{
		this.started = started;
	}

	void onResumed()
	{
		resumePosition = 0;
		resumePending = false;
	}

	/**
	 * Shows the spinner until hideProgress().
	 */
	void prepareStart()
	{
		if (progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent)
	{
		// Player callbacks (VOD) also keep the view's level for the controller's bar.
		if (mediaPlayer != null)
		{
			videoView.currentBufferPercentage = percent;
		}
		if (started && (listener != null))
		{
			listener.onSeek(percent);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		mediaController.setMediaPlayer(mediaPlayer);
		// VOD buffering comes from the player itself; live streams are polled by PlayerHandler.
		if (streamType == StreamType.VOD)
		{
			mediaPlayer.setOnBufferingUpdateListener(this);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		released = true;
		started = false;
		bufferingHandler.removeMessages(1);
		if (listener != null)
		{
			listener.onStop();
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		released = true;
		started = false;
		bufferingHandler.removeMessages(1);
		// false lets ErrorListener show the "Cannot play video" dialog.
		return (listener != null) && listener.isPlaybackAllowed();
	}
}
