/*
 * On any check-state change, checked or not, reprocesses the access list with the fixed bandwidth
 * value "50"; the automatic listener instead picks the value from the network mode.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

import java.util.List;

final class BitrateListener implements CompoundButton.OnCheckedChangeListener{
	final ContentView owner;
	final List contentList;
	BitrateListener(ContentView owner,List contentList){
		this.owner = owner;
		this.contentList = contentList;
	}
	@Override public final void onCheckedChanged(CompoundButton buttonView,
        boolean isChecked) {
     owner.processAccessUrl(contentList,"50");
       
    }

   

}
