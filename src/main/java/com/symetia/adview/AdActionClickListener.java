/*
 * Handles a tap on the ad activity's action button. It cancels the skip timer and hides the button
 * for main and banner ads. It then branches on the action field of the first item in the
 * activity's ad data: "url", "sms" or "call", compared ignoring case. Each branch sends that
 * item's tracking impression, then launches an Android intent built from the item's fields. A
 * video ad also closes the activity afterwards. Exceptions inside a branch are printed and
 * swallowed, so the tap then has no further effect.
 */
package com.symetia.adview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ellavik.android.engine.core.config.AppConfig;
import com.bratavan.aptvnew.R;

final class AdActionClickListener implements View.OnClickListener {
	
	final adActivity activity;
	
	AdActionClickListener(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0) {
		
		// Cancelled first so a pending skip task does not run after the user has chosen the
		// action.
		if (activity.skipTimer != null) {
			activity.skipTimer.cancel();
		}
		
		// Identity comparison against the singleton's slots decides which ad this activity shows;
		// for the video slot the button stays visible.
		if (activity.adData == AdSingleton.getInstance().mainAd || activity.adData == AdSingleton.getInstance().bannerAd) {

			Button adButton = (Button) activity.findViewById(R.id.adAction);
			adButton.setVisibility(View.GONE);
		}

		// Only the first item drives the action; any action value other than the three handled
		// ones leaves the tap with no effect beyond the steps above.
		if (((AdData) activity.adData.getItems().get(0)).getUrl().equalsIgnoreCase("url")) {

			try {

				adView.sendImpression(((AdData) activity.adData.getItems().get(0)).getTrackingMap(), activity.context);
				Intent intent = new Intent(Intent.ACTION_VIEW);

				// The "url" action takes its target address from the item's phone-number field,
				// parsed as a URI for ACTION_VIEW.
				intent.setData(Uri.parse(((AdData) activity.adData.getItems().get(0)).getPhoneNumber()));
				activity.startActivity(intent);

				if (activity.adData == AdSingleton.getInstance().videoAd) {

					if (AppConfig.getInstance().debugEnabled)
						Log.d("adActivity", "player exit5");

					// Video ads close after launching the action and report RESULT_CANCELED, not
					// the RESULT_OK used by the normal completion paths.
					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (((AdData) activity.adData.getItems().get(0)).getUrl().equalsIgnoreCase("sms")) {

			try {

				adView.sendImpression(((AdData) activity.adData.getItems().get(0)).getTrackingMap(), activity.context);

				// The message field supplies the smsto recipient and the title field becomes the
				// prefilled body.
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.fromParts("smsto", ((AdData) activity.adData.getItems().get(0)).getMessage(), null));
				smsIntent.putExtra("sms_body", ((AdData) activity.adData.getItems().get(0)).getTitle());
				activity.startActivity(smsIntent);

				if (activity.adData == AdSingleton.getInstance().videoAd) {

					if (AppConfig.getInstance().debugEnabled)
						Log.d("adActivity", "player exit6");

					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (((AdData) activity.adData.getItems().get(0)).getUrl().equalsIgnoreCase("call")) {

			try {

				adView.sendImpression(((AdData) activity.adData.getItems().get(0)).getTrackingMap(), activity.context);

				String phn = ((AdData) activity.adData.getItems().get(0)).getMessage();

				// ACTION_DIAL only opens the dialer with the number filled in; String.valueOf
				// turns a null message into the text "null".
				Intent in = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", String.valueOf(phn), null));
				activity.startActivity(in);
				
				if (activity.adData == AdSingleton.getInstance().videoAd) {

					if (AppConfig.getInstance().debugEnabled)
						Log.d("adActivity", "player exit8");

					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
