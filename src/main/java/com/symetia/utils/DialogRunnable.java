/*
 * Builds and shows the network error dialog that appears when a Wi-Fi switch started from the
 * retry button has not completed in time.
 */
package com.symetia.utils;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavan.aptvnew.R;
import com.symetia.view.FullscreenDialog;

final class DialogRunnable implements Runnable {
	final DelayedDialogTask task;

	DialogRunnable(DelayedDialogTask owner) {
	    super();
	    this.task = owner;
	}

	@Override
	public final void run() {
		FullscreenDialog dialog = new FullscreenDialog(task.owner.context);
		dialog.setContentView(R.layout.versionupdate);
		Button okButton = (Button) dialog.findViewById(R.id.okButton);
		Button noButton = (Button) dialog.findViewById(R.id.cancelButton);
		okButton.setText("Ok");
		noButton.setText("No");
		// Only the Ok button is used, and it ends the app through OkClickListener.
		noButton.setVisibility(View.GONE);
		TextView mTextView = (TextView) dialog.findViewById(R.id.titletext);
		mTextView.setText("Info");
		mTextView = (TextView) dialog.findViewById(R.id.tipText);
		mTextView.setText( "There is a problem with network connection,Please try again!");
		okButton.setOnClickListener(new OkClickListener(task.owner, dialog));
		// The dialog is not cancelable, so the back key cannot close it and Ok is the only way
		// out.
		dialog.setCancelable(false);
		dialog.show();
	}
}
