/*
 * Opens a "Share on..." chooser dialog with one option at index 0; ShareDialogClickListener, built
 * with the same activity, handles the choice.
 */
package com.bratavan.aptvnew;

import android.app.AlertDialog;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final MainActivity activity;

	ShareClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		MainActivity mainActivity = activity;
		String[] options = new String[]{"Facebook"};
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setItems(options, new ShareDialogClickListener(mainActivity));
		builder.setTitle("Share on...");
		builder.create().show();
	}
}
