/*
 * Provides on-screen playback controls as a LinearLayout whose content is inflated from one of two
 * layouts, chosen by the on-demand flag. bindViews wires the buttons it finds to click listeners
 * that call back into this class. show makes the controls visible, starts a progress refresh and
 * schedules an auto-hide through ControllerHandler, while hide stops the refresh. show and
 * updateProgress do nothing until setVideoView has supplied a view, but togglePlayPause, key
 * handling and the seek listeners read it directly. The player given to setMediaPlayer is used for
 * muting and is passed on when stop is pressed.
 */
package com.symetia.media;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.bratavan.aptvnew.R;

import java.util.Formatter;
import java.util.Locale;

public final class MediaController extends LinearLayout
{
	/**
	 * The inflated layout; onFinishInflate binds it again.
	 */
	private View controllerView;
	/**
	 * Writes into formatBuilder; formatTime reuses both on every call.
	 */
	Formatter formatter;
	private boolean detached;
	StringBuilder formatBuilder;
	VideoView videoView;
	/**
	 * Player used by VolumeClickListener for muting and passed to the completion callback when
	 * stop is pressed.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * Mute state; the quality, rotation and stop clicks set it back to false without touching the
	 * volume.
	 */
	boolean muted = false;
	MediaControllerListener controlListener;
	/**
	 * Receives onCompletion when the stop button is pressed.
	 */
	VideoViewPlayer completionListener = null;
	TextView currentTimeView;
	/**
	 * True while the user drags the seek bar; updateProgress and the refresh loop stand still
	 * while it is set.
	 */
	boolean seeking;
	ImageView volumeButton;
	/**
	 * Whether the controls are visible; show and hide only change visibility when this differs.
	 */
	boolean shown;
	/**
	 * Picks the on-demand layout, with play/pause and time labels, or the live layout.
	 */
	private boolean vod = false;
	private TextView totalTimeView;
	/**
	 * The flag is stored before rebuild because inflation picks the layout from it. Field
	 * initializers written further down still run before this body, so the listeners bound during
	 * rebuild already exist.
	 */
	public MediaController(Context paramContext, boolean vod)
	{
		super(paramContext);
		this.context = paramContext;
		detached = false;
		this.vod = vod;
		rebuild();
	}

	Context context;
	private OnClickListener nextClickListener;
	private OnClickListener prevClickListener;
	private OnClickListener playPauseListener = new PlayPauseClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

	private ProgressBar progressBar;

	private ImageView forwardButton;

	private ImageView rewindButton;

	private ImageView rotationButton;

	private ImageView qualityButton;

	private ImageView playPauseButton;

	private ImageView nextButton;

	private ImageView prevButton;
	/**
	 * Any touch on the controller restarts the 10-second auto-hide and consumes the event.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent paramMotionEvent)
	{
		show(10000);
		return true;
	}

	/**
	 * A trackball move also restarts the auto-hide, but the event is passed on.
	 */
	@Override
	public final boolean onTrackballEvent(MotionEvent paramMotionEvent)
	{
		show(10000);
		return false;
	}
	private OnTouchListener touchListener = new ControllerTouchListener(this);

	/**
	 * Runs the hide timeout and the progress loop for this controller.
	 */
	Handler handler = new ControllerHandler(this);

	/**
	 * Looks up each control in the inflated view. Ids that are missing from the chosen layout
	 * leave the field null. The play/pause button and the time labels are looked up only for
	 * on-demand layouts.
	 */
	private void bindViews(View paramView)
	{
		if(vod)
		playPauseButton = ((ImageView)paramView.findViewById(R.id.playpause));
		if (playPauseButton != null)
		{
			playPauseButton.setVisibility(View.VISIBLE);
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(playPauseListener);
		}
		qualityButton = (ImageView)paramView.findViewById(R.id.playerquality);
		if (qualityButton != null)
		{
			qualityButton.setOnClickListener(new QualityClickListener(this));
		}
		rotationButton = (ImageView)paramView.findViewById(R.id.playerrotation);
		if (rotationButton != null)
		{
			rotationButton.setOnClickListener(new RotationClickListener(this));
		}
		ImageView localImageView = (ImageView)paramView.findViewById(R.id.playerstop);
		if (localImageView != null)
		{
			localImageView.setOnClickListener(new StopClickListener(this));
		}
		volumeButton = (ImageView)paramView.findViewById(R.id.playervolume);
		if (volumeButton != null)
		{
			volumeButton.setOnClickListener(new VolumeClickListener(this));
		}
		progressBar = (ProgressBar)paramView.findViewById(R.id.mediacontroller_progress);
		if (progressBar != null)
		{
			if (progressBar instanceof SeekBar)
			{
				((SeekBar)progressBar).setOnSeekBarChangeListener(seekListener);
			}
			// The bar runs from 0 to 1000, so progress is measured in thousandths of the duration.
			progressBar.setMax(1000);
		}
		if(vod)
		{
			totalTimeView = ((TextView)paramView.findViewById(R.id.playertotaltime));
		currentTimeView = ((TextView)paramView.findViewById(R.id.playerexpiredtime));
		}
		// Recreated on each bind; formatTime depends on both.
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		updateNavButtons();
	}

	/**
	 * Formats milliseconds with two-digit minutes and seconds, adding hours only from one hour up.
	 * For example, 3725000 gives 1:02:05 and 125000 gives 02:05. Fractions of a second are
	 * dropped.
	 */
	final String formatTime(int paramInt)
	{
		int i = paramInt / 1000;
		int j = i % 60;
		int k = i / 60 % 60;
		int m = i / 3600;
		// The formatter appends to the builder, so it is cleared first or the previous result
		// would come before the new one.
		formatBuilder.setLength(0);
		if (m > 0)
		{
			Formatter localFormatter2 = formatter;
			Object[] arrayOfObject2 = new Object[3];
			arrayOfObject2[0] = Integer.valueOf(m);
			arrayOfObject2[1] = Integer.valueOf(k);
			arrayOfObject2[2] = Integer.valueOf(j);
			return localFormatter2.format("%d:%02d:%02d", arrayOfObject2).toString();
		}
		Formatter localFormatter1 = formatter;
		Object[] arrayOfObject1 = new Object[2];
		arrayOfObject1[0] = Integer.valueOf(k);
		arrayOfObject1[1] = Integer.valueOf(j);
		return localFormatter1.format("%02d:%02d", arrayOfObject1).toString();
	}

	/**
	 * Replaces all children with a freshly inflated layout at full width and wrapped height; used
	 * on construction and by setVod.
	 */
	private void rebuild()
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.removeAllViews();
		this.addView(inflateLayout(), params);
	}

	private View inflateLayout()
	{
		LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(vod)
		controllerView = localLayoutInflater.inflate(R.layout.media_controller, null);
		else
			controllerView = localLayoutInflater.inflate(R.layout.media_controller_live, null);
		bindViews(controllerView);
		return controllerView;
	}

	/**
	 * Only disables the buttons whose action the video view cannot perform and never re-enables
	 * them. An IncompatibleClassChangeError from these checks is swallowed, leaving the remaining
	 * buttons as they were.
	 */
	private void updateButtonStates()
	{
		try
		{
			if ((this.playPauseButton != null) && (!this.videoView.canPause()))
			{
				this.playPauseButton.setEnabled(false);
			}
			if ((this.rewindButton != null) && (!this.videoView.canSeekBackward()))
			{
				this.rewindButton.setEnabled(false);
			}
			if ((this.forwardButton != null) && (!this.videoView.canSeekForward()))
			{
				this.forwardButton.setEnabled(false);
			}
			return;
		}
		catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
		{
		}
	}

	/**
	 * Returns the current position in milliseconds, or 0 when there is no view or a drag is in
	 * progress; ControllerHandler uses it to time the next refresh.
	 */
	final int updateProgress()
	{
		int i = 0;
		if ((this.videoView != null) && (!this.seeking))
		{
			i = this.videoView.getCurrentPosition();
			int j = this.videoView.getDuration();
			if (this.progressBar != null)
			{
				// A zero duration leaves the primary progress as it was.
				if (j > 0)
				{
					// Long arithmetic keeps 1000 times the position from overflowing int on long
					// videos: 30000 ms of 120000 ms gives 250.
					long l = 1000L * i / j;
					this.progressBar.setProgress((int)l);
				}
				int k = this.videoView.getBufferPercentage();
				// Multiplying by 10 maps the 0 to 100 buffer percentage onto the 0 to 1000 bar, so
				// 40 percent gives 400.
				this.progressBar.setSecondaryProgress(k * 10);
			}
			if (this.totalTimeView != null)
			{
				this.totalTimeView.setText(formatTime(j));
			}
			if (this.currentTimeView != null)
			{
				this.currentTimeView.setText(formatTime(i));
			}
		}
		return i;
	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise; skipped when the controller
	 * is disabled or has no play/pause button.
	 */
	private void updatePlayPauseIcon()
	{
		if ((this.controllerView != null) && (this.playPauseButton != null) && (isEnabled()))
		{
			if (this.videoView.isPlaying())
			{
				if (this.playPauseButton != null)
				{
					this.playPauseButton.setImageResource(R.drawable.player_icon_pause);
				}
			}
			else if (this.playPauseButton != null)
			{
				this.playPauseButton.setImageResource(R.drawable.player_icon_play);
			}
		}
	}

	/**
	 * Needs a video view: pauses if playing, otherwise starts, then matches the icon.
	 */
	final void togglePlayPause()
	{
		if (videoView.isPlaying())
		{
			videoView.pause();
		}
		else
		{
			videoView.start();
		}
		updatePlayPauseIcon();
	}

	/**
	 * Attaches the previous and next listeners and enables each of those buttons only when its
	 * listener is set.
	 */
	private void updateNavButtons()
	{
		int prevState = 0;
		int nextState = 0;
		if(prevButton!=null)
		{
			prevButton.setOnClickListener(prevClickListener);
			prevState = prevClickListener == null ? 0 : 1;
			prevButton.setEnabled(prevState != 0);
		}
		if(nextButton!=null)
		{
			nextButton.setOnClickListener(nextClickListener);
			nextState = nextClickListener == null ? 0 : 1;
			nextButton.setEnabled(nextState != 0);
		}
	}

	/**
	 * The view setup runs only when changing from hidden to shown. The icon refresh, the progress
	 * message and the timeout run on every call, so repeated calls extend the visible time.
	 */
	public final void show(int paramInt)
	{
		if (videoView != null)
		{
			if (!shown)
			{
				updateProgress();
				if (playPauseButton != null)
				{
					playPauseButton.requestFocus();
				}
				updateButtonStates();
				setVisibility(View.VISIBLE);
				shown = true;
			}
			updatePlayPauseIcon();
			// Starts the ControllerHandler refresh loop right away.
			handler.sendEmptyMessage(2);
			Message localMessage = handler.obtainMessage(1);
			// A timeout of 0 keeps the controller visible until hidden explicitly
			if (paramInt != 0)
			{
				// Drops any pending hide so that the new timeout replaces it.
				handler.removeMessages(1);
				handler.sendMessageDelayed(localMessage, paramInt);
			}
		}
	}

	public final void setMediaPlayer(MediaPlayer mediaPlayer)
	{
		this.mediaPlayer = mediaPlayer;
	}

	public final void setVideoView(VideoView paramVideoView)
	{
		this.videoView = paramVideoView;
		updatePlayPauseIcon();
	}

	public final void setCompletionListener(VideoViewPlayer completionListener)
	{
		this.completionListener = completionListener;
	}

	public final void setControlListener(MediaControllerListener controlListener)
	{
		this.controlListener = controlListener;
	}

	public final void setVod(boolean vod)
	{
		this.vod = vod;
		rebuild();
	}

	public final boolean isControllerShowing()
	{
		return this.shown;
	}

	/**
	 * Stops the progress loop; a pending hide message that arrives later finds shown false and
	 * does nothing. An IllegalArgumentException is only logged, and shown is cleared in either
	 * case.
	 */
	public final void hide()
	{
		if (this.shown)
		{
			try
			{
				handler.removeMessages(2);
				setVisibility(View.INVISIBLE);
			}
			catch (IllegalArgumentException localIllegalArgumentException)
			{
				if (AppConfig.getInstance().debugEnabled)
				{
					Log.w("MediaController", "already removed");
				}
			}
			shown = false;
		}
	}

	private OnClickListener rewindClickListener = new RewindClickListener(this);

	private OnClickListener forwardClickListener = new ForwardClickListener(this);

	/**
	 * Applies the flag to each control that was found, enabling previous and next only when they
	 * have listeners, then lets updateButtonStates disable whatever the view cannot do.
	 * PreparedListener calls this with true, and SeekBarListener calls it with false after a seek.
	 */
	@Override
	public final void setEnabled(boolean paramBoolean)
	{
		boolean bool1 = true;
		if (playPauseButton != null)
		{
			playPauseButton.setEnabled(paramBoolean);
		}
		if (forwardButton != null)
		{
			forwardButton.setEnabled(paramBoolean);
		}
		if (rewindButton != null)
		{
			rewindButton.setEnabled(paramBoolean);
		}
		if (prevButton != null)
		{
			prevButton.setEnabled(paramBoolean && this.prevClickListener != null);
		}
		if (nextButton != null)
		{
			nextButton.setEnabled(!paramBoolean || this.nextClickListener == null ? false : bool1);
		}
		if (progressBar != null)
		{
			progressBar.setEnabled(paramBoolean);
		}
		updateButtonStates();
		super.setEnabled(paramBoolean);
	}

	/**
	 * Sets the rotation icon from the current orientation, collapse in landscape and expand in
	 * portrait, then flips visibility, with a 10-second timeout when showing. The rotation button
	 * has to exist in the inflated layout.
	 */
	public final void toggle()
	{
		int orientation = getResources().getConfiguration().orientation;
		if(orientation==Configuration.ORIENTATION_LANDSCAPE)
			rotationButton.setImageResource(R.drawable.player_icon_video_collapse);
		else if(orientation==Configuration.ORIENTATION_PORTRAIT)
			rotationButton.setImageResource(R.drawable.player_icon_video_expand);
		if (shown)
		{
			hide();
		}
		else
		{
			show(10000);
		}
	}

	/**
	 * Handles Android key codes. Headset hook (79), media play/pause (85) and space (62) toggle
	 * playback. Media stop (86) pauses. Volume up and down (24, 25) pass through. Back (4) and
	 * menu (82) hide the controls and are consumed. Any other key shows the controller and is
	 * passed on.
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
	{
		int i = paramKeyEvent.getKeyCode();
		// Only the first key-down toggles; key-ups and repeats of these keys fall to the last
		// branch, which shows the controller and passes the event on.
		if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN && paramKeyEvent.getRepeatCount() == 0 && (i == 79 || i == 85 || i == 62))
		{
			togglePlayPause();
			show(10000);
			if (playPauseButton != null)
			{
				playPauseButton.requestFocus();
			}
		} else if (i == 86)
		{
			if (videoView.isPlaying())
			{
				videoView.pause();
				updatePlayPauseIcon();
			}
		} else if (i == 25 || i == 24)
		{
			return super.dispatchKeyEvent(paramKeyEvent);
		} else if (i == 4 || i == 82)
		{
			hide();
		} else
		{
			show(10000);
			return super.dispatchKeyEvent(paramKeyEvent);
		}
		return true;
	}

	/**
	 * Binds the controls again to the layout that was already built when the framework finishes
	 * inflating this view.
	 */
	@Override
	public final void onFinishInflate()
	{
		if (controllerView != null)
		{
			bindViews(controllerView);
		}
	}
}
