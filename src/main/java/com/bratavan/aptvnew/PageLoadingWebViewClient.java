/*
 * Swaps the help page and its progress bar while a page loads. The web view is hidden and the
 * spinner shown when loading starts, and this is reversed when it finishes.
 */
package com.bratavan.aptvnew;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageLoadingWebViewClient extends WebViewClient
{
	final SettingsScreen settingsScreen;

	PageLoadingWebViewClient(SettingsScreen scrn)
	{
		settingsScreen = scrn;
	}

	@Override
	public final void onPageFinished(WebView view, String url) 
	{
		// The null checks let these callbacks run when either view is absent.
		if ( settingsScreen.helpWebView != null ) {
			settingsScreen.helpWebView.setVisibility(View.VISIBLE);
		}
		if ( settingsScreen.helpProgressBar != null ) {
			settingsScreen.helpProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
		if ( settingsScreen.helpWebView != null ) {
			settingsScreen.helpWebView.setVisibility(View.INVISIBLE);
		}
		if ( settingsScreen.helpProgressBar != null ) {
			settingsScreen.helpProgressBar.setVisibility(View.VISIBLE);
		}
	}
}
