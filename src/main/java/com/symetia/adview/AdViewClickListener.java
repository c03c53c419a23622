/*
 * Handles a tap on the banner. A banner whose response carries a message opens the ad activity in
 * banner mode. Otherwise, the first item's action fields are checked and, if they are complete, a
 * one-entry dialog offers the action for AdDialogClickListener to carry out. Every exception is
 * printed and swallowed, so a malformed banner leaves the tap without effect.
 */
package com.symetia.adview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratavan.aptvnew.R;

final class AdViewClickListener implements View.OnClickListener {
	
	final adView view;
	
	AdViewClickListener(adView view) {
		this.view = view;
	}
	
	@Override
	public final void onClick(View v) {
		
		try{

			if(AdSingleton.getInstance().bannerAd != null){
				
				if(AdSingleton.getInstance().bannerAd.getMessage() != null){
					
					//Case Inapp TV Banner
					
					 try{
							
							Intent adActivityIntent = new Intent(view.context, adActivity.class);
							Bundle extras = new Bundle();
							// adType 2 selects banner mode in the ad activity; the view's context
							// must be an Activity for the cast below.
							extras.putInt("adType", 2);
							adActivityIntent.putExtras(extras);
							((Activity)view.context).startActivity(adActivityIntent);

							
					 } catch(Exception e){
							
							e.printStackTrace();
							
					 }
					
				} else if(AdSingleton.getInstance().bannerAd.getItems() != null && AdSingleton.getInstance().bannerAd.getItems().size() > 0){
					
					boolean actionReady = false;
					
					// An action is ready only when the button text and action type exist, plus the
					// field its intent needs: the address for "url", the message and title for
					// "sms", and the number, held in the message field, for "call".
					if(((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getButtonText() != null && ((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getUrl() != null){
						
						if(((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getUrl().equalsIgnoreCase("url") && ((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getPhoneNumber() != null){
							
							actionReady = true;
							
						} else if(((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getUrl().equalsIgnoreCase("sms") && ((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getMessage() != null && ((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getTitle() != null){
							
							actionReady = true;
							
						} else if(((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getUrl().equalsIgnoreCase("call") && ((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getMessage() != null){
							
							actionReady = true;
							
						}
						
					}
					
					if(actionReady){
						
						AlertDialog.Builder builder = new AlertDialog.Builder(view.context);

						// The button text is the dialog's only entry, so the picked index is
						// always 0.
						String[] items = {((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getButtonText()};
				
						builder.setItems(items, new AdDialogClickListener(this));
				
						builder.setTitle(view.context.getString(R.string.adActionTitle));
						AlertDialog alert = builder.create();
						alert.show();      
				
					}
					
				}
		
			}  
		
		} catch(Exception e){
			
			e.printStackTrace();
			
		}

	}
	
}
