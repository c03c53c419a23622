/*
 * Updates the popup dialog on the main thread after a subscription attempt, reaching the
 * listener's views through parent.parent. It hides the progress bar, shows a message, relabels the
 * main button and re-enables both buttons that PopupButtonListener disabled.
 */
package com.bratavan.aptvnew.c2dm;

import android.view.View;

import com.ellavik.android.engine.data.response.PromoResponse;

final class SubscribeUiUpdater implements Runnable {
	final SubscribeResultCallback parent;
	final PromoResponse result;

	SubscribeUiUpdater(SubscribeResultCallback c2DMReceiver,
			PromoResponse res) {
		parent = c2DMReceiver;
		result = res;
	}

	@Override
	public final void run() {
		parent.parent.progressBar.setVisibility(View.GONE);
		parent.parent.messageView.setVisibility(View.VISIBLE);
		// When packageType is true, the message asks the user to reopen the app named by appLabel;
		// otherwise getResponseMessage turns the result into text.
		if (parent.parent.popup.packageType) {
			parent.parent.messageView
					.setText(
							"Please close and open the "
									+ 
									AptvC2DMPopup.appLabel
									+ " for the data to get reflected.");
		} else {
			parent.parent.messageView
					.setText(
							AptvC2DMPopup
									.getResponseMessage(
											parent.parent.popup,
											result));
		}
		// The label is chosen in order: watchText by default, launchText for action "4", and
		// okText whenever packageType is true, which overrides both.
		String actionName = parent.parent.popup.watchText;
		if (parent.parent.action
				.equals("4")) {
			actionName = parent.parent.popup.launchText;
		}
		if (parent.parent.popup.packageType) {
			actionName = parent.parent.popup.okText;
		}
		// Unless the new label equals Subscribe, ignoring case, the next click skips the subscribe
		// branch in PopupButtonListener and takes the launch path.
		parent.parent.button
				.setText(actionName);
		parent.parent.button.setEnabled(true);
		parent.parent.subscribeButton.setEnabled(true);
	}
}
