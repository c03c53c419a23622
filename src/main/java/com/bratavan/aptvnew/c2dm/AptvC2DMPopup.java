/*
 * Runs when a push notification is opened and turns its data into an in-app dialog plus a
 * status-bar notification. onCreate reads manifest meta-data and intent extras into instance
 * fields, and a stored NotificationEntry, when found, overrides most of them. If the entry's
 * trigger time is more than a minute from now, it saves feedback and finishes. Otherwise the
 * display type decides whether an image, an audio file, a custom font and unescaped text are used,
 * and every path ends with addToNotification followed by showAlert. addToNotification must run
 * first because it builds pendingNotification, which showAlert posts after showing the dialog.
 */
package com.bratavan.aptvnew.c2dm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.BlacklistRow;
import com.ellavik.android.engine.data.model.FeedbackRow;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCache;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.utils.EngineUtils;
import com.bratavan.aptvnew.R;
import com.symetia.utils.StringUnescaper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AptvC2DMPopup extends Activity {
	/**
	 * Set in onCreate when dispType is in the unescape list; it switches the dialog text to
	 * StringUnescaper output and the main button to the "know more" label.
	 */
	boolean unescapeMessages;
	/**
	 * Read from the PACKAGETYPE extra after onCreate resets it to false; it changes the dialog
	 * message source and the main button label.
	 */
	boolean packageType;
	/**
	 * Comes from the PREFETCH extra or the stored entry; 1 shows the "don't remind" checkbox and
	 * makes a skipped, rescheduled popup save feedback for its entry.
	 */
	int prefetch;
	String actionType = null;
	String secondaryDesc = null;
	String primaryDesc = null;
	String programKey = null;
	String serviceId = null;
	/**
	 * Used as the notification id when the built notification is posted; Bundle.getInt gives 0
	 * when the HASHCODE extra is absent.
	 */
	int notifHashCode;
	String twoGlink = null;
	String threeGlink = null;
	String wfLink = null;
	String vodContentId = null;
	String vodContentName = null;
	private String notificationId = null;
	Context activityContext = null;
	NotificationEntry entry = null;
	NotificationManager notificationManager = null;
	/**
	 * Becomes true once onCreate finishes the activity because the trigger time is off; it stops
	 * all display work.
	 */
	private Boolean scheduled = false;
	String pItemId = null;
	String pDataId = null;
	Bundle metaData = null;
	/**
	 * The label fields that follow are English defaults; addToNotification may overwrite them with
	 * localized resource strings before showAlert reads them.
	 */
	private String dontRemindText = "Dont remind me about this";
	String launchText = "Launch App";
	String watchText = "Watch";
	private final String subscribeText = "Subscribe";
	String okText = "Ok";
	private String ignoreText = "Ignore";
	private String knowMoreText = "To Know More";
	Bitmap imageBitmap = null;
	public String imageUrl = null;
	private String imgLink = null;
	/**
	 * Filled from the LANGUAGE extra: 6 selects Bengali strings and font, 0 keeps the unescaped
	 * description, and the default of -1 remains only if the extras can't be read.
	 */
	private int language = -1;
	String uniDesc = null;
	String uniSecDesc = null;
	/**
	 * Bundle.getInt yields 0 for a missing DISP_TYPE key, and 0 is in the image list, so a popup
	 * without a display type still tries to download an image.
	 */
	private int dispType = -1;
	String audioLink = null;
	String fontPath = null;
	private boolean downloadImage = false;
	boolean playAudio = false;
	/**
	 * Set only by downloadAudio; addToNotification uses the downloaded file as the notification
	 * sound just when this is true and the file exists.
	 */
	private boolean audioReady = false;
	private boolean useCustomFont = false;
	private boolean fallbackFont = false;
	String audioFileName = null;
	/**
	 * Static, so the icon and label read in onCreate are shared by every instance and by the
	 * static helpers.
	 */
	private static int appIcon = -1;
	static String appLabel = "";
	/**
	 * Overwritten with the real display density each time showAlert runs; 160 is only the starting
	 * value.
	 */
	public static int screenDensity = 160;
	private ScrollView scrollView;
	/**
	 * Timeouts for the audio download connection, in milliseconds: 5 s for reads, 30 s to connect.
	 */
	private final int readTimeoutMs = 5000;
	private final int connectTimeoutMs = 30000;
	/**
	 * Built by addToNotification and posted by showAlert with notifHashCode as its id.
	 */
	private Notification pendingNotification = null;

	/**
	 * Maps a request response code to the message configured in the
	 * application meta-data.
	 */
	static String getResponseMessage(AptvC2DMPopup popup, PromoResponse response) {
		// Kept when the response is null or its result code is not listed; for a listed code the
		// meta-data string replaces it, so a missing key gives null instead of this text.
		String message = "Sorry, we were not able to process your request.";
		if (response != null) {
			switch (response.resultCode) {
			case 0:
				message = popup.metaData.getString("RequestResponseMsg0");
				break;
			case 1:
				message = popup.metaData.getString("RequestResponseMsg1");
				break;
			case 2:
				message = popup.metaData.getString("RequestResponseMsg2");
				break;
			case 3:
				message = popup.metaData.getString("RequestResponseMsg3");
				break;
			case 11:
				message = popup.metaData.getString("RequestResponseMsg11");
				break;
			case 128:
				message = popup.metaData.getString("RequestResponseMsg128");
				break;
			case 129:
				message = popup.metaData.getString("RequestResponseMsg129");
				break;
			case 133:
				message = popup.metaData.getString("RequestResponseMsg133");
				break;
			case 134:
				message = popup.metaData.getString("RequestResponseMsg134");
				break;
			case 135:
				message = popup.metaData.getString("RequestResponseMsg135");
				break;
			case 136:
				message = popup.metaData.getString("RequestResponseMsg136");
				break;
			case 137:
				message = popup.metaData.getString("RequestResponseMsg137");
				break;
			case 150:
				message = popup.metaData.getString("RequestResponseMsg150");
				break;
			case 151:
				message = popup.metaData.getString("RequestResponseMsg151");
				break;
			case 152:
				message = popup.metaData.getString("RequestResponseMsg152");
				break;
			case 153:
				message = popup.metaData.getString("RequestResponseMsg153");
				break;
			default:
				break;
			}
		}
		return message;
	}

	/**
	 * This Method saves feedBack Status
	 * 
	 * @param entry
	 *            -notification entry
	 * @param context
	 * @param fromMessage
	 *            -feedback Status
	 * @param status
	 *            -status code of message(notification)
	 */
	final void saveFeedbackStatus(final NotificationEntry entry, Context context, boolean fromMessage, int status) {
		// A null entry saves nothing; onCreate relies on this when prefetch is not 1.
		if (entry != null) {

			try {

				final String requestTimeStamp = new String();
				// Encodes whether the feedback came from the message: "1" if so, "0" otherwise.
				final String response = fromMessage ? "1" : "0";
				FeedbackRow feedBackEntry = new FeedbackRow();
				feedBackEntry.syncStatus = "0";
				feedBackEntry.response = response;
				feedBackEntry.notificationId = entry.notificationId;
				feedBackEntry.status = String.valueOf(status);
				feedBackEntry.fragmentType = "FEEDBACKTABLE";

				List<Object> values = new ArrayList<Object>();
				values.add(feedBackEntry);
				final DataManager getterSetter = new DataManager(context);

				// Queued asynchronously, so the method returns before the row is stored; the
				// callback gets this activity, the same DataManager, the entry and the context so
				// it can carry on after the write.
				getterSetter.saveEntriesAsync(values, new FeedbackSaveCallback(this, getterSetter, entry, context));

			} catch (Exception ex) {
				if (AppConfig.getInstance().debugEnabled) {
					Log.e("C2DM", "Exception saveFeedBackStatus:" + ex.getMessage());
				}
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Stores the notification's program in the blacklist table.
	 */
	static void saveBlacklist(AptvC2DMPopup popup, NotificationEntry entry, Context context) {
		// Null entries are skipped; otherwise one row linking the notification id to its program
		// key is queued, and its callback receives the popup and that row.
		if (entry != null) {
			DataManager dataManager = new DataManager(context);
			BlacklistRow blacklistEntry = new BlacklistRow();
			blacklistEntry.notificationId = entry.notificationId;
			blacklistEntry.programKey = entry.programKey;
			blacklistEntry.fragmentType = "BLACKLIST_TABLE";
			List<Object> values = new ArrayList<Object>();
			values.add(blacklistEntry);
			dataManager.saveEntriesAsync(values, new BlacklistSaveCallback(popup, blacklistEntry));
		}
	}

	/**
	 * Builds the notification but does not post it; showAlert posts it later. A null message
	 * leaves pendingNotification as it was.
	 */
	final void addToNotification(String message, String $actiontype, String $serviceid) {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "AptvC2DMPopup.AddtoNotification");
		}
		if (message != null) {
			String LaunchText = null;

			String IgnoreText = null;
			String OkText = null;
			String WatchText = null;
			String DontRemindText = null;
			String KnowMoreText = null;

			// Language 6 reads the Bengali resource strings; any other value reuses the current
			// English field values, so the default branch changes nothing.
			switch (this.language) {

			case 6:
				LaunchText = getString(R.string.BengaliLaunchText);

				IgnoreText = getString(R.string.BengaliIgnoreText);
				OkText = getString(R.string.BengaliOKText);
				WatchText = getString(R.string.BengaliPlayText);
				DontRemindText = getString(R.string.BengaliDontRemindText);
				KnowMoreText = getString(R.string.BengaliKnowmoreText);
				break;

			default:
				LaunchText = this.launchText;
				IgnoreText = this.ignoreText;
				OkText = this.okText;
				WatchText = this.watchText;
				DontRemindText = this.dontRemindText;
				KnowMoreText = this.knowMoreText;
				break;
			}

			// The unescaped text replaces primaryDesc only when a custom font is on or the
			// language is 0, and only if it is non-null; otherwise the plain description stays.
			String unescapedMessage = StringUnescaper.unescape(this.uniDesc);

			if ((this.useCustomFont || this.language == 0) && unescapedMessage != null) {

				this.primaryDesc = unescapedMessage;
			}

			// Example: language 6 with no custom font still has language > 0, so the Bengali
			// labels are stored for the dialog buttons and checkbox.
			if (this.useCustomFont || this.language > 0) {
				this.launchText = LaunchText;

				this.ignoreText = IgnoreText;
				this.okText = OkText;
				this.watchText = WatchText;
				this.dontRemindText = DontRemindText;
				this.knowMoreText = KnowMoreText;

			}

			/* get local current timeInMillis */
			long when = System.currentTimeMillis();
			Context c = getApplicationContext();
			Notification notification = null;

			try {

				// Tapping the notification opens this app's launch activity; the bundle carries
				// the action type, service id, links and video ids so that activity can act on
				// them.
				Intent notificationIntent = getApplicationContext().getPackageManager()
						.getLaunchIntentForPackage(getApplicationContext().getPackageName());
				Bundle bundle = new Bundle();

				// Add your data to bundle
				bundle.putString("ACTION_TYPE", $actiontype);
				bundle.putString("SERVICE_ID", $serviceid);
				bundle.putString("TWO_GLINK", twoGlink);
				bundle.putString("THREE_GLINK", threeGlink);
				bundle.putString("WF_LINK", wfLink);
				bundle.putString("NOTIF_VOD_CONTENT_ID", vodContentId);
				bundle.putString("NOTIF_VOD_CONTENT_NAME", vodContentName);

				// Add the bundle to the intent
				notificationIntent.putExtras(bundle);
				// Request code 0 with FLAG_UPDATE_CURRENT makes an existing matching PendingIntent
				// take these new extras instead of keeping older ones.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				Notification.Builder builder = new Notification.Builder(c).setContentText(message).setSmallIcon(appIcon)
						.setWhen(when).setContentIntent(contentIntent);

				notification = builder.build();
				File path = Environment.getExternalStorageDirectory();

				// Same folder downloadAudio writes into, under the external storage root, so a
				// file saved there under audioFileName is found here.
				File file2 = new File(path, "Soundfile/" + audioFileName);
				String filepath = file2.getAbsolutePath();

				// A custom sound needs both an existing file and a completed download; otherwise
				// the system default sound is added to the defaults.
				if (file2.exists() && audioReady) {
					if (AppConfig.getInstance().debugEnabled) {
						Log.d("C2DM:Cache", " downloaded audio file exist: " + filepath);
					}
					notification.sound = Uri.parse("file://" + file2.getAbsolutePath());
				}

				else {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}

				// Assigned rather than OR-ed, so this leaves auto-cancel as the only flag and the
				// notification clears itself when tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				this.pendingNotification = notification;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared end point of the audio paths in onCreate: with no audio link, audio is switched off
	 * and the popup shows at once; otherwise AudioCacheTask takes over with this activity.
	 */
	final void downloadAndShow() {

		Log.d("C2DM:Cache", "dwnld Audio ");
		if (audioLink == null) {
			this.playAudio = false;
			addToNotification(primaryDesc, actionType, serviceId);
			showAlert(primaryDesc, actionType, serviceId);
		} else {
			AudioCacheTask audioTask = new AudioCacheTask(this);
			audioTask.execute();
		}
	}

	/**
	 * Shows a long toast with the given text near the bottom of the screen.
	 */
	static void showToast(AptvC2DMPopup popup, String message) {
		// Uses a custom TextView as the toast body so it can have its own colours and an asset
		// font; a fontPath of one character or fewer is ignored.
		TextView toastText = new TextView(popup);
		LayoutParams toastParams = new LayoutParams(200, 200);
		toastParams.gravity = Gravity.BOTTOM;
		toastParams.setMargins(0, 5, 0, 100);
		toastText.setLayoutParams(toastParams);
		toastText.setTextSize(24);
		toastText.setTextColor(Color.WHITE);
		toastText.setBackgroundColor(Color.parseColor("#336A23"));
		toastText.setText(message);
		if (popup.fontPath != null && popup.fontPath.length() > 1) {
			Typeface typeface = Typeface.createFromAsset(popup.getApplicationContext().getAssets(), popup.fontPath);
			if (typeface != null) {
				toastText.setTypeface(typeface);
			}
		}
		Toast toast = new Toast(popup);
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastText);
		toast.show();
	}

	/**
	 * Builds the dialog's view tree by hand, shows it, and then posts the notification built by
	 * addToNotification.
	 */
	final void showAlert(String message, String $actiontype, String $serviceid) {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "AptvC2DMPopup.showAlert");
		}
		if (message != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Created before its content exists; the scroll view assembled below is set as its
			// view just before show().
			AlertDialog alert = builder.create();
			LinearLayout alertLayout = new LinearLayout(this);
			ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			alertLayout.setLayoutParams(linearParams);
			alertLayout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar popupProgressBar = new ProgressBar(this);
			LayoutParams barlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			barlayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			barlayoutParams.setMargins(0, 5, 0, 15);
			popupProgressBar.setLayoutParams(barlayoutParams);
			popupProgressBar.setVisibility(View.GONE);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Stores the density in the shared static field; it then picks the image height in
			// pixels below.
			AptvC2DMPopup.screenDensity = metrics.densityDpi;
			int dHeight = 80;

			try {
				String hdpi = new String();

				// Density buckets: 120 gives 80 px; 160 (the default and medium value) gives 100;
				// 240 gives 200; any other value, such as 320 or 480, gives 250.
				if (120 == AptvC2DMPopup.screenDensity) {

					dHeight = 80;

				} else if (DisplayMetrics.DENSITY_DEFAULT == AptvC2DMPopup.screenDensity
						|| DisplayMetrics.DENSITY_MEDIUM == AptvC2DMPopup.screenDensity) {

					dHeight = 100;
				} else {
					hdpi = "hdpi";

					if (240 == AptvC2DMPopup.screenDensity) {
						dHeight = 200;
					} else {
						dHeight = 250;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			ImageView imageView = new ImageView(this);
			LayoutParams imagelayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, dHeight);
			imagelayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			imagelayoutParams.setMargins(0, 5, 0, 5);

			imageView.setLayoutParams(imagelayoutParams);

			if (this.imageBitmap != null) {

				imageView.setImageBitmap(this.imageBitmap);
			} else {
				imageView.setImageResource(R.drawable.default_notification);
			}

			imageView.setVisibility(View.VISIBLE);

			TextView waitText = new TextView(this);
			LayoutParams textlayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textlayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			textlayoutParams.setMargins(0, 5, 0, 5);
			waitText.setLayoutParams(textlayoutParams);

			waitText.setTextSize(16);
			waitText.setVisibility(View.GONE);
			waitText.setTextColor(Color.WHITE);
			final String answeredString = new String();
			// Starts empty and is given to the launch button listener, so it stays empty unless
			// the unescaped-answer branch below fills it.
			String answer = answeredString;

			Typeface myTypeFace = null;

			// In onCreate, useCustomFont stays true only for language 6, which also sets fontPath,
			// so the asset path is set whenever this runs.
			if (this.useCustomFont && this.language > 0) {
				myTypeFace = Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath);
			}

			CheckBox checkBox = new CheckBox(this);
			checkBox.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			if (myTypeFace != null) {

				checkBox.setTypeface(myTypeFace);

			}

			checkBox.setText(dontRemindText);

			// Answer branch: needs packageType, unescaping, a non-empty uniSecDesc, and either a
			// custom font or a language of 0 or less; the answer gets the "Ans: " prefix before
			// going to the listener.
			if (packageType && (unescapeMessages && this.uniSecDesc != null && this.uniSecDesc.length() > 0)
					&& (this.useCustomFont || this.language <= 0)) {

				answer = "Ans: " + StringUnescaper.unescape(this.uniSecDesc);

				TextView descSecondaryDesc = new TextView(this);
				LayoutParams text2layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				text2layoutParams.gravity = Gravity.RIGHT;
				text2layoutParams.setMargins(0, 5, 0, 5);

				descSecondaryDesc.setLayoutParams(text2layoutParams);
				descSecondaryDesc.setTextSize(16);
				descSecondaryDesc.setTextColor(Color.WHITE);
				descSecondaryDesc.setText(answer);

				if (myTypeFace != null) {
					descSecondaryDesc.setTypeface(myTypeFace);
				}

			} else if (secondaryDesc != null && secondaryDesc.length() > 0) {
				String secondMessage;
				// Action types 3 and 4 show the secondary text as is; others get a prefix, so
				// "10:00" becomes " Starting at 10:00".
				if (this.actionType.equals("3") || this.actionType.equals("4")) {
					secondMessage = this.secondaryDesc;
				} else {
					secondMessage = " Starting at " + this.secondaryDesc;

				}
				TextView descSecondaryDesc = new TextView(this);
				LayoutParams text2layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				text2layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				text2layoutParams.setMargins(0, 5, 0, 5);

				descSecondaryDesc.setLayoutParams(text2layoutParams);
				descSecondaryDesc.setTextSize(16);
				descSecondaryDesc.setTextColor(Color.WHITE);
				descSecondaryDesc.setText(secondMessage);

				alertLayout.addView(descSecondaryDesc);
			}
			// Child order is fixed: secondary text, the hidden wait text and progress bar, the
			// image when enabled, the checkbox when enabled, then the button row.
			alertLayout.addView(waitText);
			alertLayout.addView(popupProgressBar);

			// The image view is added only for image display types that had an image link;
			// onCreate clears downloadImage when the link is null.
			if (downloadImage) {
				alertLayout.addView(imageView);
			}

			// The "don't remind" checkbox appears only for prefetched popups with a program key
			// longer than one character.
			if (this.prefetch == 1 && this.programKey != null && this.programKey.length() > 1) {
				alertLayout.addView(checkBox);
			}

			// The dialog can't be dismissed with Back or by touching outside; only the two
			// buttons' listeners close it.
			alert.setCancelable(false);
			alert.setTitle(appLabel);

			// The message comes from primaryDesc, not from the message parameter, which only acts
			// as the non-null check above.
			if (packageType && unescapeMessages) {
				message = StringUnescaper.unescape(this.primaryDesc);
				alert.setMessage(message);
			} else {
				alert.setMessage(this.primaryDesc);
			}
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("C2DM", "Notification Primary Description:" + primaryDesc);
			}
			alert.setIcon(appIcon);
			// Label choice, step by step: action type 1 gives launch, 2 watch, 3 or 4 subscribe;
			// any non-null action type with unescaping gives "know more"; then for package popups,
			// types other than 3 and 4 get "know more" if unescaping, else Ok.
			String okString = this.launchText;

			if (this.actionType != null) {
				if (this.actionType.equals("1")) {
					okString = this.launchText;
				} else if (this.actionType.equals("2")) {
					okString = this.watchText;
				} else if (this.actionType.equals("3")) {
					okString = subscribeText;
				} else if (this.actionType.equals("4")) {
					okString = subscribeText;
				}

			}
			if (this.actionType != null) {

				if (unescapeMessages) {
					okString = this.knowMoreText;
				} else {
					okString = okString;
				}
			}
			// Example: packageType true, actionType "2" and no unescaping give okText; actionType
			// "3" with unescaping keeps the "know more" label from the step above.
			if (packageType) {

				if (this.actionType.equals("3") || this.actionType.equals("4")) {
					okString = okString;
				} else {
					if (unescapeMessages) {
						okString = this.knowMoreText;
					} else {
						okString = this.okText;
					}
				}
			}
			LinearLayout linearLayout = new LinearLayout(this);
			LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 5, 0, 5);
			linearLayout.setLayoutParams(lp);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER);

			Button launch = new Button(this);
			Button ignore = new Button(this);

			linearLayout.addView(launch);
			linearLayout.addView(ignore);
			alertLayout.addView(linearLayout);

			scrollView = new ScrollView(this);
			scrollView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			scrollView.addView(alertLayout);

			alert.setView(scrollView);
			launch.setText(okString);
			if (myTypeFace != null) {
				launch.setTypeface(myTypeFace);
			}
			// The listener gets the progress bar, wait text and both buttons so it can show
			// progress while the request runs, plus the answer and dialog so it can finish.
			launch.setOnClickListener(new PopupButtonListener(this, checkBox, launch, popupProgressBar, ignore, waitText,
					$actiontype, $serviceid, answer, alert));
			ignore.setText(this.ignoreText);
			if (myTypeFace != null) {
				ignore.setTypeface(myTypeFace);
			}
			// The ignore listener gets the checkbox so it can act on the "don't remind" choice,
			// and the dialog so it can close it.
			ignore.setOnClickListener(new PopupDismissListener(this, checkBox, alert));
			alert.show();

			// The dialog's message TextView exists only after show(), so the custom typeface has
			// to be applied here rather than before.
			if (this.useCustomFont && this.language > 0) {

				TextView alertText = ((TextView) alert.findViewById(android.R.id.message));
				alertText.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath));

			}

			this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posted after the dialog is up; a later post with the same hash code replaces this
			// notification.
			notificationManager.notify(this.notifHashCode, this.pendingNotification);

		}
	}

	/**
	 * This method downloads an audio file into the Soundfile folder
	 * 
	 * @param _audioUrl
	 * @param fileName
	 */
	public final void downloadAudio(final String _audioUrl, final String fileName) {
		// Cleared first so that a failed or skipped download is never taken for a finished one; it
		// turns true only for an existing file or a finished copy.
		this.audioReady = false;

		try {

			String sdState = android.os.Environment.getExternalStorageState();
			// When external storage is not mounted, nothing is downloaded and audioReady stays
			// false.
			if ((android.os.Environment.MEDIA_MOUNTED).equals(sdState)) {
				File root = android.os.Environment.getExternalStorageDirectory();
				String newFolder = "/Soundfile";
				String extStorageDirectory = root.toString();
				File myNewFolder = new File(extStorageDirectory + newFolder);
				try {
					if (!myNewFolder.exists()) {
						myNewFolder.mkdir();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String filePath = myNewFolder + "/" + fileName;

				File soundFile = new File(filePath);

				// A new empty file is created before downloading; an existing file longer than one
				// byte counts as cached, while one of 0 or 1 bytes is downloaded again.
				if (!soundFile.exists()) {
					soundFile.createNewFile();
				} else {
					if (soundFile.length() > 1) {
						Log.d("C2DM:Cache", " Audio file already exist " + soundFile);
						this.audioReady = true;
						return;
					}
				}
				URL audiourl = new URL(_audioUrl);
				long startTime = System.currentTimeMillis();

				Log.d("C2DM:Cache", " Audio download beginning: " + _audioUrl);

				URLConnection ucon = audiourl.openConnection();
				ucon.setReadTimeout(this.readTimeoutMs);
				ucon.setConnectTimeout(this.connectTimeoutMs);
				InputStream iStream = ucon.getInputStream();

				try {
					FileOutputStream myOutputStream = new FileOutputStream(soundFile);
					// copyStream catches its own read and write exceptions, so errors during the
					// transfer do not reach the catch blocks below; only opening the output file
					// can.
					copyStream(iStream, myOutputStream);
					myOutputStream.close();
					this.audioReady = true;
				} catch (FileNotFoundException e) {
					Log.d("C2DM:Cache", " Audio download failed: " + e.toString());
					this.audioReady = false;

					e.printStackTrace();

				} catch (IOException e) {
					this.audioReady = false;
					Log.d("C2DM:Cache", " Audio download failed: " + e.toString());
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			this.audioReady = false;
			Log.d("C2DM:Cache", " Audio download failed: " + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; it does not close either stream, so the
	 * caller closes the output.
	 */
	private static void copyStream(InputStream input, OutputStream output) {
		try {

			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buffer, 0, 1024)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			Log.d("C2DM:Cache", " Copying audio stream failed: " + e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "Entered AptvC2DMPopup@@@@@");
		}
		try {
			// Manifest meta-data supplies the server address and the request-response messages
			// that getResponseMessage reads; the three URLs below are built from that address.
			this.metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			String IP = this.metaData.getString("notificationip");
			AppConfig.getInstance().msisdn = this.metaData.getString("msisdn");
			AppConfig.getInstance().msisdnTag = this.metaData.getString("msisdnTag");
			AppConfig.getInstance().notificationRegistrationUrl = "http://" + IP + "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
			AppConfig.getInstance().notificationRequestUrl = "http://" + IP + "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
			AppConfig.getInstance().feedbackUrl = "http://" + IP + "/APTV3_NOTIFPUSH_MANGMT/FeedBack";
			// The subscribe button's request goes to the content server, which a popup started
			// without the app has not been pointed at yet.
			if (AppConfig.getInstance().promoUrl == null)
				AppConfig.getInstance().setSgduIp(this.metaData.getString("sgduip"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reset before the extras are read, so a missing or unreadable PACKAGETYPE leaves it
		// false.
		this.packageType = false;
		Bundle extras = getIntent().getExtras();

		try {

			PackageManager m = getApplicationContext().getPackageManager();
			String s = getPackageName();
			PackageInfo p = m.getPackageInfo(s, PackageManager.GET_META_DATA);
			ApplicationInfo ai = p.applicationInfo;
			AptvC2DMPopup.appIcon = ai.icon;
			// Joined with an empty string so the label, a CharSequence, is stored as a String for
			// the dialog title.
			AptvC2DMPopup.appLabel = "" + getApplicationContext().getPackageManager().getApplicationLabel(ai);
			this.activityContext = this;
			try {

				// Missing keys give null, false or 0; null extras throw here, and the inner catch
				// then leaves the remaining fields at their defaults.
				this.notificationId = extras.getString("NOTIFICATION_ID");
				this.packageType = extras.getBoolean("PACKAGETYPE");
				this.prefetch = extras.getInt("PREFETCH");
				this.actionType = extras.getString("ACTION_TYPE");
				this.primaryDesc = extras.getString("PRIMARY_DESC");
				this.secondaryDesc = extras.getString("SECONDARY_DESC");
				this.programKey = extras.getString("PROGRAM_KEY");
				this.serviceId = extras.getString("SERVICE_ID");
				this.notifHashCode = extras.getInt("HASHCODE");
				this.pItemId = extras.getString("PITEM_ID");
				this.pDataId = extras.getString("PDATA_ID");
				this.twoGlink = extras.getString("TWO_GLINK");
				this.threeGlink = extras.getString("THREE_GLINK");
				this.wfLink = extras.getString("WF_LINK");
				this.vodContentId = extras.getString("NOTIF_VOD_CONTENT_ID");
				this.vodContentName = extras.getString("NOTIF_VOD_CONTENT_NAME");
				this.imgLink = extras.getString("IMG_LINK");
				this.audioLink = extras.getString("AUDIO_LINK");
				this.language = extras.getInt("LANGUAGE");
				this.dispType = extras.getInt("DISP_TYPE");
				this.uniDesc = extras.getString("UNI_DESC");
				this.uniSecDesc = extras.getString("UNI_SEC_DESC");
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("SN", "m2glink:" + twoGlink + "*");
					Log.d("SN", "m3glink:" + threeGlink);

					Log.d("SN", "mWifilink:" + wfLink);
					Log.d("SN", "mNotificationContentId:" + vodContentId);
					Log.d("SN", "mNotificationContentName:" + vodContentName);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			this.scheduled = false;

			// A stored entry for this id replaces the message fields read from the intent; image
			// link, audio link, language and display type still come from the extras.
			this.entry = EngineUtils.findNotification(this.activityContext, this.notificationId);

			if (this.entry != null) {

				this.actionType = this.entry.actionType;
				this.secondaryDesc = this.entry.subDescription;
				this.primaryDesc = this.entry.primaryDescription;
				this.programKey = this.entry.programKey;
				this.serviceId = this.entry.channelName;
				this.prefetch = this.entry.prefetch;
				this.twoGlink = this.entry.lowLinkUrl;
				this.threeGlink = this.entry.highLinkUrl;
				this.wfLink = this.entry.wifiLinkUrl;
				this.vodContentId = this.entry.vodContentId;
				this.vodContentName = this.entry.vodContentName;

				Log.d("checking", "m2glink" + this.twoGlink + this.threeGlink + this.threeGlink);

				/* get local current timeInMillis */
				long when = System.currentTimeMillis();
				// The absolute distance from the trigger time, minus one minute. Example: a
				// trigger 30 s ahead gives 30000 - 60000 < 0, so the popup shows; one 2 min away
				// or 2 min past gives 60000 > 0, so it is skipped.
				long diff = when - this.entry.nextTriggerTime;

				if (diff < 0) {
					diff = diff * -1;
				}
				// allow one minute between the scheduled time and now
				diff -= 60000L;
				if (diff > 0) {
					if (AppConfig.getInstance().debugEnabled) {
						Log.d("C2DM", "AptvC2DMPopup.Got a time difference scheduling for next event");
					}
					// Both branches record status 1 with the "not from message" flag, but only
					// prefetched entries are passed; the null entry makes saveFeedbackStatus do
					// nothing.
					if (this.prefetch == 1) {
						saveFeedbackStatus(this.entry, this.activityContext, false, 1);
					} else {
						saveFeedbackStatus(null, this.activityContext, false, 1);
					}
					// finish() does not return early: the code still sets the flag that skips
					// display, and super.onCreate at the end still runs.
					finish();
					this.scheduled = true;
				}
			}
			if (!this.scheduled) {

				/*
				 * derive the display options (image, audio, custom font,
				 * unescaped text) from the display type
				 */
				Integer[] imgTypeArray = {0, 4, 5, 6, 10, 11, 12, 14};
				Integer[] audioTypeArray = {2, 5, 7, 9, 10, 11, 13, 14};
				Integer[] customFontArray = {1, 4, 7, 8, 10, 12, 13, 14};
				Integer[] unescapeTypeArray = {3, 6, 8, 9, 11, 12, 13, 14};
				List<Integer> imgList = Arrays.asList(imgTypeArray);
				List<Integer> audioList = Arrays.asList(audioTypeArray);
				List<Integer> customFontList = Arrays.asList(customFontArray);
				List<Integer> unescapeList = Arrays.asList(unescapeTypeArray);

				if (imgList.contains(this.dispType)) {
					this.downloadImage = true;
				}

				if (audioList.contains(this.dispType)) {
					this.playAudio = true;
				}

				if (unescapeList.contains(this.dispType)) {
					this.unescapeMessages = true;
				}

				if (customFontList.contains(this.dispType)) {
					this.useCustomFont = true;

					// A custom font survives only for language 6, which loads the Bengali asset;
					// language 0 drops it, and other languages drop it and set fallbackFont.
					switch (this.language) {
					case 0:
						this.useCustomFont = false;
						break;

					case 6:
						this.fontPath = "fonts/bengali.ttf";
						break;

					default:
						this.fallbackFont = true;

						this.useCustomFont = false;
						break;
					}

				}

				if (this.downloadImage) {
					if (AppConfig.getInstance().debugEnabled) {
						Log.d("C2DM:Cache", "dwnldimage as downloadimage is true ");
					}
					// With no image link the image option is dropped and the popup is shown by
					// the checks below without waiting for a download.
					if (this.imgLink == null) {

						this.downloadImage = false;
						if (AppConfig.getInstance().debugEnabled) {
							Log.d("C2DM:Cache", "Imageurl null: ");
						}
					} else {
						if (this.imgLink != null) {
							this.imageUrl = this.imgLink;

						}

						if (AppConfig.getInstance().debugEnabled) {
							Log.d("C2DM:Cache", "Imageurl : " + this.imageUrl);
						}

						HttpEngine engine = new HttpEngine(this.activityContext);

						// The shared cache is sized once: memory class in MB times 1 MiB, divided
						// by 8, so 64 gives 8 MiB; if that fails, 2 MiB is used.
						if (ImageCache.getInstance().cache == null) {

							try {

								ActivityManager am = (ActivityManager) ((Activity) this.activityContext)
										.getSystemService((Context.ACTIVITY_SERVICE));
								int memoryClass = am.getMemoryClass();
								int memCacheSize = 1024 * 1024 * memoryClass / 8;
								ImageCache.getInstance().initCache(memCacheSize);
								ImageCache.getInstance().cache.clear();

							} catch (Exception e) {
								if (AppConfig.getInstance().debugEnabled) {
									Log.e("C2DM", "Exception in creating LazyLoading Object Creation");
								}
								ImageCache.getInstance().initCache(2 * 1024 * 1024);
								ImageCache.getInstance().cache.clear();

								e.printStackTrace();
							}
						}

						// The absolute hash code is the cache key; Integer.MIN_VALUE stays
						// negative when negated, since int arithmetic wraps.
						int urlHsh = this.imageUrl.hashCode();
						if (urlHsh < 0) {
							urlHsh = urlHsh * -1;
						}
						Bitmap bm = null;

						if (ImageCache.getInstance().cache != null
								&& ImageCache.getInstance().cache.get(Integer.valueOf(urlHsh)) != null) {
							bm = ImageCache.getInstance().getBitmap(urlHsh);

						}
						// On a cache hit the popup is shown now, through the audio path if needed;
						// on a miss PopupImageCallback gets this activity and takes over once the
						// fetch returns.
						if (bm != null) {
							this.imageBitmap = bm;
							Log.d("C2DM:Cache", "Already in Cache" + this.imageUrl);
							if (this.playAudio) {
								downloadAndShow();
							} else {
								addToNotification(this.primaryDesc, this.actionType, this.serviceId);
								showAlert(this.primaryDesc, this.actionType, this.serviceId);
							}
						} else {
							engine.clearPending();
							engine.resetTimeout();
							Log.d("C2DM:Cache", "Not Existed in Cache downloading again" + this.imageUrl);
							engine.getAsync(this.imageUrl, new PopupImageCallback(this));
						}
					}
				}
				// These two checks cover the cases without an image to wait for; when an image is
				// handled, the cache-hit branch or the image callback has already taken charge of
				// showing.
				if (!this.downloadImage && this.playAudio) {
					downloadAndShow();
				}
				if (!this.downloadImage && (!this.playAudio)) {
					addToNotification(this.primaryDesc, this.actionType, this.serviceId);
					showAlert(this.primaryDesc, this.actionType, this.serviceId);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Called last, after the dialog may already be showing or finish() has already been
		// requested.
		super.onCreate(savedInstanceState);
	}
}
