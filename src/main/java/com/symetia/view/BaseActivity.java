package com.symetia.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.fetch.ContentRequester;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.bratavan.aptvnew.R;
import com.symetia.gcm.PushRegistrar;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkDialogManager;

public class BaseActivity extends Activity
{
	private NetworkDialogManager updateChecker;
	public DataManager dataHelper = null;
	public ContentRequester cacheHelper = null;
	public PushRegistrar promoHelper = null;
	public AptvParser engineHelper = null;
	public LazyImageLoader lazyLoader = null;
	
	public Context appContext = null;
	
	/**
	 * Package-private so WifiCheckListener can call it just before killing the app. The null
	 * checks let it run even when onCreate never built the helpers.
	 */
	void releaseHelpers()
	{
		if(dataHelper != null)
			dataHelper.clearBusy();
		
		if(cacheHelper != null)
			cacheHelper.deRegisterCallbacks();
	}

	public final void showUpdateDialog(String title, String infoText, String buttonText)
	{
		try
		{
			final FullscreenDialog avDia = new FullscreenDialog(this);
			avDia.setContentView(R.layout.versionupdate);
			final Button okButton = (Button) avDia.findViewById(R.id.okButton);
			final Button cancelButton = (Button) avDia
					.findViewById(R.id.cancelButton);
			okButton.setText(buttonText);
			// With the cancel button hidden and setCancelable(false), the OK button is the only
			// way out of the dialog.
			cancelButton.setVisibility(View.GONE);
			((TextView) avDia.findViewById(R.id.titletext)).setText(title);
			((TextView) avDia.findViewById(R.id.tipText)).setText(infoText);

			final WifiCheckListener wifiCheck = new WifiCheckListener(
					BaseActivity.this);
			okButton.setOnClickListener(wifiCheck);

			cancelButton.setOnClickListener(new DismissClickListener(this,avDia));

			avDia.setCancelable(false);

			avDia.show();

		} catch (Exception e)
		{
			// Any failure while building the dialog is only logged, and no dialog appears.
			e.printStackTrace();
		}
	}
	@Override
	public void finish()
	{
		this.releaseHelpers();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// finish runs releaseHelpers first, and then the default back handling calls finish again
		// through this override.
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.appContext = this;
		this.dataHelper = new DataManager(this);
		this.cacheHelper = new ContentRequester(this);
		this.promoHelper = new PushRegistrar(this);
		this.engineHelper = new AptvParser(this);
		this.lazyLoader = new LazyImageLoader(this);
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The density goes into a static field of Common, where other code can read it without an
		// activity.
		Common.displayDensity = metrics.densityDpi;

		updateChecker = new NetworkDialogManager(this);
		updateChecker.registerReceiver();
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the registerReceiver call made in onCreate.
		updateChecker.unregisterReceiver();
		super.onDestroy();
	}
}
