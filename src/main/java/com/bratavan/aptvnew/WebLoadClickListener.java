/*
 * Shows the profile web view and, on click, loads the disclaimer page into it with JavaScript
 * enabled.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebViewClient;

import com.symetia.utils.Common;

final class WebLoadClickListener implements OnClickListener 
{
	final SettingsScreen settingsScreen;

	WebLoadClickListener(SettingsScreen scrn)
	{
		settingsScreen = scrn;
	}

	@Override
	public final void onClick(View v) 
	{
		settingsScreen.profileWebView.setVisibility(View.VISIBLE);
		settingsScreen.profileWebView.getSettings().setJavaScriptEnabled(true);
		settingsScreen.profileWebView.loadUrl(Common.disclaimerUrl);
		// A plain WebViewClient keeps later link loads inside the web view instead of handing them
		// to an outside browser.
		settingsScreen.profileWebView.setWebViewClient(new WebViewClient());
	}
}
