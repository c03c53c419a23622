/*
 * Passes the quality list given at construction and the label "500" to processAccessUrl. This
 * happens on both checking and unchecking, since the boolean is ignored.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

import java.util.List;

final class BandwidthChangeListener500 implements CompoundButton.OnCheckedChangeListener {
	final ContentView screen;
	final List qualityList;

	BandwidthChangeListener500(ContentView screen, List qualityList) {
		this.screen = screen;
		this.qualityList = qualityList;
	}

	@Override
	public void onCheckedChanged(CompoundButton bandwidth1500Button, boolean b) {
		screen.processAccessUrl(qualityList,
				"500");

	}
}
