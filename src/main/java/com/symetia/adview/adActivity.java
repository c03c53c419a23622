/*
 * Screen that shows one of three ad kinds, chosen by the adType extra: 1 is a full-screen image, 2
 * an expanded banner, 3 a video. onCreate starts an adView request with this activity as listener.
 * For kinds 1 and 3 it also starts a limit timer from the configured duration. The answer arrives
 * through onResult, which cancels that timer, shows the image or prepares the video, and wires the
 * skip and action buttons. A -1 result code or missing singleton data closes the screen at once.
 * skipTimer is reused: first as the wait limit, later as the skip delay taken from the ad.
 */
package com.symetia.adview;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.bratavan.aptvnew.R;

import java.util.Timer;

public class adActivity extends Activity implements ResultListener {
    /**
     * Set to this activity in onCreate. It is used for impressions, the network check and the
     * image views.
     */
    Context context = null;
    /**
     * 1 full-screen, 2 banner, 3 video. It stays 1 when the extra cannot be read.
     */
    private int adType = 1;
    /**
     * Holds first the wait-limit timer from onCreate, then the skip timer built from the ad's
     * delay. onResult cancels the first before replacing it.
     */
    Timer skipTimer = null;
    /**
     * Ad whose first AdData item drives the action button. It is assigned only once the ad is on
     * screen.
     */
    AdResponseData adData = null;
    private boolean isLoaded = false;
    private boolean isPaused = false;
    boolean adFinished = false;
    VideoView videoView = null;
    /**
     * Cancelled together with skipTimer on the back key.
     */
    CountDownTimer countdownTimer = null;
    TextView loadingText = null;

    /**
     * The button appears only when the first AdData item has both a button text and a url, and the
     * url names an action whose fields are present: "url" needs a phone number, "sms" needs a
     * message and a title, "call" needs a message. Example: url "CALL" with a message set shows
     * the button with the item's text, since the match ignores case. Any other url value leaves
     * the button hidden.
     */
    private void showActionButton() {
        if (this.adData != null && this.adData.getItems() != null && this.adData.getItems().size() > 0) {
            boolean shouldShowAction = false;
            if (!(((AdData) this.adData.getItems().get(0)).getButtonText() == null || ((AdData) this.adData.getItems().get(0)).getUrl() == null)) {
                if (((AdData) this.adData.getItems().get(0)).getUrl().equalsIgnoreCase("url") && ((AdData) this.adData.getItems().get(0)).getPhoneNumber() != null) {
                    shouldShowAction = true;
                }
                if (((AdData) this.adData.getItems().get(0)).getUrl().equalsIgnoreCase("sms") && ((AdData) this.adData.getItems().get(0)).getMessage() != null && ((AdData) this.adData.getItems().get(0)).getTitle() != null) {
                    shouldShowAction = true;
                }
                if (((AdData) this.adData.getItems().get(0)).getUrl().equalsIgnoreCase("call") && ((AdData) this.adData.getItems().get(0)).getMessage() != null) {
                    shouldShowAction = true;
                }
            }
            if (shouldShowAction) {
                Button action = (Button) findViewById(R.id.adAction);
                // 0 is View.VISIBLE. The click listener is given this activity.
                action.setVisibility(0);
                action.setText(((AdData) this.adData.getItems().get(0)).getButtonText());
                action.setOnClickListener(new AdActionClickListener(this));
            }
        }
    }

    /**
     * Called with the ad kind and a result code, where -1 means failure. For each of kinds 1 to 3,
     * failure and missing singleton data close the screen. On success the loading UI is hidden and
     * the ad is shown. For any other kind, only a failure is acted on.
     */
    @Override
    public final void onResult(int adType, int resultCode) {
        if (adType == 1) {
            // Set for every type-1 response, whether it failed or succeeded.
            this.adFinished = true;
            if (resultCode == -1) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "got response for the adview fail");
                }
                // A failure closes the screen with result -1, the same as the missing-data case
                // below.
                setResult(-1);
                finish();
            } else if (AdSingleton.getInstance().mainAd == null) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "got response for the adview data null fail");
                }
                setResult(-1);
                finish();
            } else {
                int timeInMS = 0;
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "got response for the adview success");
                }
                // Stops the wait limit started in onCreate, since the response has arrived.
                if (this.skipTimer != null) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("adActivity", "canceling the server adduartion time");
                    }
                    this.skipTimer.cancel();
                }
                // The ad's link URL field carries the delay in seconds for AdSkipExpiredTask.
                // Example: "5" schedules the task after 5000 ms. A non-numeric value is logged and
                // leaves the delay at 0, so the task is scheduled with no delay.
                if (AdSingleton.getInstance().mainAd.getLinkUrl() != null && AdSingleton.getInstance().mainAd.getLinkUrl().length() > 0) {
                    try {
                        timeInMS = Integer.parseInt(AdSingleton.getInstance().mainAd.getLinkUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A cancelled java.util.Timer cannot schedule again, so a new one is created.
                    this.skipTimer = new Timer();
                    try {
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("adActivity", "started the ad skip timer value " + String.valueOf(timeInMS));
                        }
                        this.skipTimer.schedule(new AdSkipExpiredTask(this), (long) (timeInMS * 1000));
                    } catch (Exception e2) {
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.e("adActivity", "exception while creating ad skip timer");
                        }
                        e2.printStackTrace();
                    }
                }
                ((ProgressBar) findViewById(R.id.adProgressBar)).setVisibility(8);
                ((TextView) findViewById(R.id.textView1)).setVisibility(8);
                // Drawn only when image bytes exist. If decoding throws, the error is logged, but
                // the view is still made visible and the impression is still sent.
                if (AdSingleton.getInstance().mainAd.getImageData() != null) {
                    ImageView adImage = (ImageView) findViewById(R.id.adFullScreen);
                    try {
                        adImage.setImageBitmap(BitmapFactory.decodeByteArray(AdSingleton.getInstance().mainAd.getImageData(), 0, AdSingleton.getInstance().mainAd.getImageData().length));
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                    adImage.setVisibility(0);
                    // The impression uses the full-screen ad's headers map.
                    adView.sendImpression(AdSingleton.getInstance().mainAd.getHeaders(), this.context);
                }
                // For type 1 the skip button is shown whether or not an image was drawn, and
                // AdCloseClickListener handles it.
                Button skip = (Button) findViewById(R.id.adSkip);
                skip.setVisibility(0);
                skip.setOnClickListener(new AdCloseClickListener(this));
                // adData must be set before showActionButton, which reads its first item.
                this.adData = AdSingleton.getInstance().mainAd;
                showActionButton();
            }
        } else if (adType == 2) {
            // Banner failures finish without setting a result, unlike types 1 and 3.
            if (resultCode == -1) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "got response for the adview fail");
                }
                finish();
            } else if (AdSingleton.getInstance().bannerAd == null) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "got response for the adview data null fail");
                }
                finish();
            } else {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "got response for the adview success");
                }
                // onCreate starts no timer for type 2, so this only cancels one left from an
                // earlier response.
                if (this.skipTimer != null) {
                    Log.d("adActivity", "canceling the server adduartion time");
                    this.skipTimer.cancel();
                }
                ((ProgressBar) findViewById(R.id.adProgressBar)).setVisibility(8);
                ((TextView) findViewById(R.id.textView1)).setVisibility(8);
                // For the banner, the expanded image sits in the videoData field, filled by the
                // expanded-banner download. Its impression uses the trackers map rather than
                // headers.
                if (AdSingleton.getInstance().bannerAd.getVideoData() != null) {
                    ImageView adView2 = (ImageView) findViewById(R.id.adFullScreen);
                    try {
                        adView2.setImageBitmap(BitmapFactory.decodeByteArray(AdSingleton.getInstance().bannerAd.getVideoData(), 0, AdSingleton.getInstance().bannerAd.getVideoData().length));
                    } catch (Exception e222) {
                        e222.printStackTrace();
                    }
                    adView2.setVisibility(0);
                    adView.sendImpression(AdSingleton.getInstance().bannerAd.getTrackers(), this.context);
                }
                Button skip2 = (Button) findViewById(R.id.adSkip);
                skip2.setVisibility(0);
                // Here the skip button closes through AdFinishClickListener rather than the type-1
                // close listener.
                skip2.setOnClickListener(new AdFinishClickListener(this));
                this.adData = AdSingleton.getInstance().bannerAd;
                showActionButton();
            }
        } else if (adType == 3) {
            if (resultCode == -1) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "got response for the adview fail");
                }
                setResult(-1);
                finish();
            } else if (AdSingleton.getInstance().videoAd == null) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "got response for the adview data null fail");
                }
                setResult(-1);
                finish();
            } else {
                int timeInMS2 = 0;
                String quality;
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "got response for the adview success");
                }
                // Any exception while setting up playback is caught below and closes the screen
                // with -1.
                try {
                    if (this.skipTimer != null) {
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("adActivity", "canceling the server adduartion time");
                        }
                        this.skipTimer.cancel();
                    }
                    // Same seconds-to-milliseconds conversion as type 1, but AdSkipTimerTask
                    // receives the delay.
                    if (AdSingleton.getInstance().videoAd.getLinkUrl() != null && AdSingleton.getInstance().videoAd.getLinkUrl().length() > 0) {
                        try {
                            timeInMS2 = Integer.parseInt(AdSingleton.getInstance().videoAd.getLinkUrl());
                        } catch (Exception e2222) {
                            e2222.printStackTrace();
                        }
                        this.skipTimer = new Timer();
                        try {
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.d("adActivity", "started the ad skip timer value " + String.valueOf(timeInMS2));
                            }
                            this.skipTimer.schedule(new AdSkipTimerTask(this), (long) (timeInMS2 * 1000));
                        } catch (Exception e3) {
                            // When the skip task cannot be scheduled, the ad is marked finished.
                            this.adFinished = true;
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.e("adActivity", "exception while creating ad skip timer");
                            }
                            e3.printStackTrace();
                        }
                    }
                    Button skip3 = (Button) findViewById(R.id.adSkip);
                    // 8 is View.GONE. The button stays hidden but already carries
                    // PlayerExitClickListener.
                    skip3.setVisibility(8);
                    skip3.setOnClickListener(new PlayerExitClickListener(this));
                    ((TextView) findViewById(R.id.textView1)).setVisibility(8);
                    // pick the stream quality from the current network type
                    if (EngineUtils.networkMode(this.context) == 0) {
                        quality = "rtsp_low";
                    } else {
                        quality = "rtsp_mid";
                    }
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("adActivity", "canceling the server adduartion time" + AdSingleton.getInstance().videoAd.getCache());
                    }
                    // The cache maps quality keys to stream URLs. With no cache, or no entry for
                    // the chosen key, the screen closes with -1, and the other quality key is not
                    // tried.
                    if (AdSingleton.getInstance().videoAd.getCache() == null || AdSingleton.getInstance().videoAd.getCache().get(quality) == null) {
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("adActivity", "player exit2");
                        }
                        setResult(-1);
                        finish();
                    } else {
                        // From here on, quality holds the stream URL rather than the key.
                        quality = (String) AdSingleton.getInstance().videoAd.getCache().get(quality);
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("adActivity", "startPlayer start with url::" + String.valueOf(quality));
                        }
                        if (quality == null) {
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.d("adActivity", "player exit4");
                            }
                            setResult(-1);
                            finish();
                        }
                        // The view gets its URI and focus here. The three listeners handle
                        // preparation, completion and playback errors.
                        this.videoView = (VideoView) findViewById(R.id.advideoPlayer);
                        this.videoView.setVisibility(0);
                        this.videoView.setVideoURI(Uri.parse(quality));
                        this.videoView.requestFocus();
                        this.videoView.setOnCompletionListener(new PlayerCompletionListener(this));
                        this.videoView.setOnErrorListener(new PlayerErrorListener(this));
                        this.videoView.setOnPreparedListener(new PlayerPreparedListener(this));
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("adActivity", "startPlayer end");
                        }
                        // For video, adData is set but showActionButton is not called.
                        this.adData = AdSingleton.getInstance().videoAd;
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("adActivity", "player exit3");
                    }
                    setResult(-1);
                    finish();
                }
            }
        } else if (resultCode == -1) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("adActivity", "got response for the adview fail");
            }
            setResult(-1);
            finish();
        }
    }

    /**
     * Reads the ad kind, inflates the layout and issues the matching request with this activity as
     * listener. For kinds 1 and 3 it first schedules a limit timer from adDuration or padDuration,
     * in seconds. If that scheduling throws, the result is set to -1 and finish is called, and the
     * request below is still issued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extras bundle throws here, and the exception is caught, leaving adType at
            // 1.
            this.adType = getIntent().getExtras().getInt("adType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // context must be set before any request, because adView and onResult use it.
        this.context = this;
        setContentView(R.layout.adlayout);
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("adActivity", "prepareUI");
        }
        if (this.adType == 1) {
            try {
                this.skipTimer = new Timer();
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "prepareUI start timer with value " + AppConfig.getInstance().adDuration);
                }
                // Example: adDuration 10 runs AdDurationTimerTask after 10000 ms unless onResult
                // cancels it first.
                this.skipTimer.schedule(new AdDurationTimerTask(this), (long) (AppConfig.getInstance().adDuration * 1000));
            } catch (Exception e2) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("adActivity", "exception while creating adduration timer sda server ");
                }
                e2.printStackTrace();
                setResult(-1);
                finish();
            }
            // For type 1, requestAd ignores the download flag. A cached image is answered by a
            // posted success; otherwise the ad is fetched.
            adView view = new adView(this);
            view.setCallback(this);
            view.requestAd(getString(R.string.fullscreenadvzoneId), true);
        } else if (this.adType == 2) {
            adView view2 = new adView(this);
            view2.setCallback(this);
            // download true asks for the expanded banner bytes rather than the small banner image.
            view2.requestAd(getString(R.string.banneradvzoneId), true);
        } else if (this.adType == 3) {
            try {
                this.skipTimer = new Timer();
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("adActivity", "prepareUI start timer with value " + AppConfig.getInstance().padDuration);
                }
                // Type 3 uses AdDurationExpiredTask with padDuration rather than the type-1 task
                // and adDuration.
                this.skipTimer.schedule(new AdDurationExpiredTask(this), (long) (AppConfig.getInstance().padDuration * 1000));
            } catch (Exception e22) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("adActivity", "exception while creating adduration timer sda server ");
                }
                e22.printStackTrace();
                setResult(-1);
                finish();
            }
            adView view3 = new adView(this);
            view3.setCallback(this);
            view3.requestAd(getString(R.string.prerolladvzoneId), true);
        }
    }

    /**
     * The back key (code 4) cancels both timers so their tasks cannot fire after leaving, and sets
     * result 0. A failure while cancelling is ignored. The default handling then closes the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            try {
                if (this.skipTimer != null) {
                    this.skipTimer.cancel();
                }
                if (this.countdownTimer != null) {
                    this.countdownTimer.cancel();
                }
            } catch (Exception e) {
            }
            setResult(0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
