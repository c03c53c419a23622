/*
 * Handles the main button of the notification popup. It cancels the popup's notification and
 * blacklists the entry when the checkbox is ticked. It then either starts a subscription, leaving
 * the dialog open, or saves feedback for prefetched popups and launches the app with the
 * notification data. Every path except the subscription dismisses the dialog and finishes the
 * popup activity. On the subscription path, SubscribeResultCallback and SubscribeUiUpdater later
 * re-enable the buttons and change the text.
 */
package com.bratavan.aptvnew.c2dm;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavik.android.engine.helper.request.SubscriptionManager;
import com.ellavik.android.engine.core.config.AppConfig;

final class PopupButtonListener implements android.view.View.OnClickListener {
	final AptvC2DMPopup popup;
	final CheckBox checkBox;
	final Button button;
	final ProgressBar progressBar;
	final Button subscribeButton;
	final TextView messageView;
	final String action;
	final String serviceId;
	final String link;

	final AlertDialog dialog;

	PopupButtonListener(AptvC2DMPopup aptvC2DMPopup, CheckBox box, Button btn,
			ProgressBar bar, Button btn2, TextView msgTextView,
			String actionType, String svcId, String linkUrl, AlertDialog alert) {
		popup = aptvC2DMPopup;
		checkBox = box;
		button = btn;
		progressBar = bar;
		subscribeButton = btn2;
		messageView = msgTextView;
		action = actionType;
		serviceId = svcId;
		link = linkUrl;

		dialog = alert;
	}

	@Override
	public final void onClick(View v) {
		// Cancels the notification using the hash code the popup stored; if that fails, the error
		// is logged and the click carries on.
		if (popup.notificationManager != null) {

			try {
				popup.notificationManager
						.cancel(popup.notifHashCode);
			} catch (Exception e1) {
				e1.printStackTrace();
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("C2DM",
							"Exception in canceling Notificaton mNotificationHashCode: "
									+ popup.notifHashCode);
				}
			}
		}

		boolean cacheEnabled = false;
		// Blacklisting happens before any other action, so it is kept even if the later launch
		// fails.
		if (checkBox.isChecked()) {
			cacheEnabled = true;
            AptvC2DMPopup.saveBlacklist(popup, popup.entry, popup.activityContext);
		}

		// cacheEnabled is forced to false when programKey is null or empty. For example, a ticked
		// box with an empty programKey still blacklists, but feedback is saved with false.
		if (popup.programKey == null
				|| (popup.programKey != null && popup.programKey.length() <= 0)) {
			cacheEnabled = false;
		}

		// A prefetch value of 1 records feedback with a last argument of 0, while
		// PopupDismissListener passes 1; the code then falls through to the launch step and never
		// subscribes.
		if (popup.prefetch == 1) {
			popup.saveFeedbackStatus(popup.entry, popup.activityContext,
					cacheEnabled, 0);
		} else {

			String btnText = button.getText()
					.toString();

			// Subscribing needs all of the following: action type "3" or "4", both ids set, and
			// the button still reading Subscribe. SubscribeUiUpdater relabels the button after any
			// result, so a later click usually falls through to the launch step.
			if ((popup.actionType.equals("3") || popup.actionType
					.equals("4"))
					&& popup.pItemId != null
					&& popup.pDataId != null
					&& btnText.equalsIgnoreCase("Subscribe")) {

				SubscriptionManager manager = new SubscriptionManager(
						popup.activityContext);
				// The progress bar is shown and both buttons are disabled to block repeat clicks
				// until SubscribeUiUpdater restores them.
				progressBar.setVisibility(View.VISIBLE);
				button.setEnabled(false);
				subscribeButton.setEnabled(false);
				manager.subscribe(
						popup.pItemId,
						popup.pDataId,
						new SubscribeResultCallback(this));
				// Returning keeps the dialog open so the result can appear in messageView.
				return;

			}

		}

		try {
			// When packageType is false, the app's launcher activity is started with the
			// notification fields as extras. When it is true, the only action is a toast of link,
			// shown when unescapeMessages is set, uniSecDesc has more than one character and link
			// is non-empty.
			if (!popup.packageType) {

				// getLaunchIntentForPackage returns null when the package has no launcher
				// activity. The resulting exception is caught below, and the dialog still closes.
				Intent launchIntent = popup
						.getApplicationContext()
						.getPackageManager()
						.getLaunchIntentForPackage(
								popup.getApplicationContext()
										.getPackageName());

				Bundle c2dmData = new Bundle();

				c2dmData.putString("ACTION_TYPE", action);
				c2dmData.putString("SERVICE_ID", serviceId);

				c2dmData.putString("TWO_GLINK", popup.twoGlink);
				c2dmData.putString("THREE_GLINK", popup.threeGlink);
				c2dmData.putString("WF_LINK", popup.wfLink);

				c2dmData.putString("NOTIF_VOD_CONTENT_ID",
						popup.vodContentId);
				c2dmData.putString("NOTIF_VOD_CONTENT_NAME",
						popup.vodContentName);
				c2dmData.putString("UNI_DESC", popup.uniDesc);
				c2dmData.putString("UNI_SEC_DESC", popup.uniSecDesc);
				c2dmData.putString("language", popup.fontPath);

				launchIntent.putExtras(c2dmData);

				launchIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				popup.startActivity(launchIntent);

			}

			else {

				if (popup.unescapeMessages) {

					if ((popup.uniSecDesc != null
							&& popup.uniSecDesc.length() > 1 && link != null)
							&& link.length() > 0) {
						AptvC2DMPopup.showToast(popup, link);

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on every path except the subscription one, including after an exception has been
		// caught.
		dialog.dismiss();
		popup.finish();

	}
}
