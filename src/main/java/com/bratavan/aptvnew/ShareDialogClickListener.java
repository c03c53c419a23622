/*
 * Handles the share chooser's choice: index 0, the only listed option, calls
 * MainActivity.shareOnFacebook, and any other index does nothing.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ShareDialogClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		switch (i) {
			case 0:
				MainActivity.shareOnFacebook(activity);
				return;
			default:
				return;
		}
	}
}
