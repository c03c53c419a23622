/*
 * Shows a full-screen ad when created and acts on the result that comes back under
 * adView.fullscreenRequestCode. RESULT_OK opens SplashActivty and closes this screen; any other
 * result code finishes the activity and ends the whole process.
 */
package com.bratavan.aptvnew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.adview.adView;
import com.symetia.adview.adView.adType;
import com.symetia.view.BaseActivity;

public class AdvScreen extends BaseActivity {
	/**
	 * Set by the constructor and never cleared here, so it keeps pointing at the last screen
	 * created, even after that screen has finished.
	 */
	public static AdvScreen instance = null;

	public AdvScreen() {
		instance = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (AppConfig.getInstance().debugEnabled)
			Log.d("AdvScreen", "onActivityResult requestCode=" + requestCode
					+ " resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == adView.fullscreenRequestCode) {
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(this, SplashActivty.class));
				finish();
			} else {

				if (AppConfig.getInstance().debugEnabled)
					Log.d("AdvScreen",
							"onActivityResult closing the application and activity");
				finish();
				System.runFinalization();
				System.exit(0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adView localadView = new adView(this);
		localadView.createAdView(adType.FULLSCREEN_AD);
	}

}
