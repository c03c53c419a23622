package com.symetia.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides the WebView and shows the progress bar while a page is loading, then swaps them back when
 * it finishes.
 */
final class TipWebViewClient extends WebViewClient
{
	final StartupTipDialog dialog;
	TipWebViewClient(StartupTipDialog sTipDialog)
	{
		this.dialog = sTipDialog;
	}

	@Override
	public final void onPageFinished(WebView v, String url) 
    {
		// The null checks cover callbacks that arrive before onCreate has set the views.
		if(dialog.webView != null)
			dialog.webView.setVisibility(View.VISIBLE);
		if(dialog.progressBar != null)
			dialog.progressBar.setVisibility(View.GONE);		
    }
	
	@Override
	public final void onPageStarted(WebView v,
			String url,
			Bitmap favicon)
	{
		if(dialog.webView != null)
			dialog.webView.setVisibility(View.INVISIBLE);
		if(dialog.progressBar != null)
			dialog.progressBar.setVisibility(View.VISIBLE);		
	}
}
