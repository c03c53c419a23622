/*
 * Carries out the entry picked in the banner action dialog. It rereads the first item of the
 * singleton's banner ad and branches on that item's action field. Depending on the field, it opens
 * a URI, starts an SMS compose or opens the dialer, using the banner view's context. The which
 * index is not read because the dialog built in AdViewClickListener offers a single entry.
 */
package com.symetia.adview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AdDialogClickListener implements DialogInterface.OnClickListener {

	final AdViewClickListener parent;
	
	AdDialogClickListener(AdViewClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		if(((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getUrl().equalsIgnoreCase("url")){
			
		   Intent intent = new Intent(Intent.ACTION_VIEW); 
		   // As in the activity's action listener, the "url" target comes from the phone-number
		   // field.
		   intent.setData(Uri.parse(((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getPhoneNumber()));
		   parent.view.context.startActivity(intent);
		   
		} else if(((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getUrl().equalsIgnoreCase("sms")){
			
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", ((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getMessage(), null));
			smsIntent.putExtra("sms_body", ((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getTitle());
			parent.view.context.startActivity(smsIntent);
			
		} else if(((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getUrl().equalsIgnoreCase("call")){
			
			String phn = ((AdData) AdSingleton.getInstance().bannerAd.getItems().get(0)).getMessage();
			
			// Dial only; the number is shown to the user, not called.
			Intent in = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", String.valueOf(phn), null));
        	
        	parent.view.context.startActivity(in);
			
		}
		
	}
	
}
