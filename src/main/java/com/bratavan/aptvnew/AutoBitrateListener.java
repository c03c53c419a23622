/*
 * Switches to automatic bandwidth selection whenever the check box changes, in either direction.
 * It records that choice, then reprocesses the access list with a bandwidth value picked from the
 * network mode.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.utils.Common;

import java.util.List;

final class AutoBitrateListener implements CompoundButton.OnCheckedChangeListener{
	 final ContentView owner;
	 final  List contentList;
	 AutoBitrateListener(ContentView owner,List contentList){
		 this.owner = owner;
		 this.contentList = contentList;
	 }
	 
	 @Override public final void onCheckedChanged(CompoundButton buttonView,
        boolean isChecked) {
		Common.setBandwidthStatus("Always select automatically");
		// picks the bandwidth from the current network mode
		if (EngineUtils.networkMode(owner.context) == 2) {
		  // Mode 2 maps to "500", mode 0 to "50", and any other mode to "200".
		  owner.processAccessUrl(contentList,"500");
		} else if (EngineUtils
				.networkMode(owner.context) == 0) {
		  owner.processAccessUrl(contentList,"50");
		}else {
		  owner.processAccessUrl(contentList,"200");
		}
    }
}
