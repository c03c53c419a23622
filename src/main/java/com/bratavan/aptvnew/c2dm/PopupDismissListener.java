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
						.cancel(popup.notificationHashCode);
			} catch (Exception e1) {
				e1.printStackTrace();

			}
		}
		boolean cacheEnabled = false;
		if (checkBox.isChecked()) {
			cacheEnabled = true;
            AptvC2DMPopup.access$500(popup,popup.notificationId , popup.context);
		}

		if (popup.linkUrl == null
				|| (popup.linkUrl != null && popup.linkUrl.length() <= 0)) {
			cacheEnabled = false;
		}

		if (popup.mode == 1) {
			popup.handleAction(popup.notificationId, popup.context,
					cacheEnabled, 1);
		}
		dialog.dismiss();
		popup.finish();

	}
}
