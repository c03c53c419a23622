/*
 * Handles the popup's dismiss button. It applies the same notification cancel, blacklist and
 * cacheEnabled rules as PopupButtonListener, but it never launches or subscribes. For prefetched
 * popups it saves feedback with a final argument of 1, and it always dismisses the dialog and
 * finishes the activity.
 */
package com.bratavan.aptvnew.c2dm;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

final class PopupDismissListener implements android.view.View.OnClickListener {
	final AptvC2DMPopup popup;
	final CheckBox checkBox;
	final AlertDialog dialog;

	PopupDismissListener(AptvC2DMPopup aptvC2DMPopup, CheckBox b, AlertDialog a) {
		popup = aptvC2DMPopup;
		checkBox = b;
		dialog = a;
	}

	@Override
	public final void onClick(View v) {
		if (popup.notificationManager != null) {

			try {
				popup.notificationManager
						.cancel(popup.notifHashCode);
			} catch (Exception e1) {
				e1.printStackTrace();

			}
		}
		boolean cacheEnabled = false;
		if (checkBox.isChecked()) {
			cacheEnabled = true;
            AptvC2DMPopup.saveBlacklist(popup, popup.entry, popup.activityContext);
		}

		// A null or empty programKey turns cacheEnabled off even when the box is ticked.
		if (popup.programKey == null
				|| (popup.programKey != null && popup.programKey.length() <= 0)) {
			cacheEnabled = false;
		}

		if (popup.prefetch == 1) {
			popup.saveFeedbackStatus(popup.entry, popup.activityContext,
					cacheEnabled, 1);
		}
		dialog.dismiss();
		popup.finish();

	}
}
