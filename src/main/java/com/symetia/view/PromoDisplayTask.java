package com.symetia.view;

import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.model.entity.RecommendationResult;

final class PromoDisplayTask implements Runnable
{
	final StartupTipDialog dialog;
	PromoDisplayTask(StartupTipDialog tipDialog)
	{
		this.dialog = tipDialog;
	}

	@Override
	public final void run()
    {
		try
    	{
    		RecommendationResult rData = (RecommendationResult) AppConfig.getInstance().sessionData.get("promoData");
    		// Type "0" means plain text. Any other type treats the message as a URL, and
    		// TipWebViewClient then swaps the progress bar and web view while the page loads.
    		if(rData.type.equalsIgnoreCase("0"))
    		{
    			dialog.textLayout.setVisibility(View.VISIBLE); 
    			dialog.tipText.setText(rData.promoMessage);
    			dialog.webView.setVisibility(View.GONE);
    			dialog.progressBar.setVisibility(View.GONE);
    		}
    		else
    		{
    			dialog.textLayout.setVisibility(View.GONE); 
    			dialog.webView.loadUrl(rData.promoMessage);
    			dialog.webView.setVisibility(View.VISIBLE);
    		}
    	}
    	catch(Exception e)
    	{
    		
    	}
    }
}
