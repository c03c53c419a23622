/*
 * Stores the received content list in the shared session data under "onecontentlist", groups it
 * into the screen's VOD and live maps, and then loads the content for the given name.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.ContentListener;
import com.symetia.data.ScreenProperties;
import com.symetia.utils.Common;

import java.util.List;

final class ContentListCallback implements ContentListener {

	final ContentView screen;
	final String name;
	final ScreenProperties properties;
	ContentListCallback(ContentView screen, String name, ScreenProperties properties) {
		this.screen = screen;
		this.name = name;
		this.properties = properties;
	}

	@Override
	public void onResult(List contents, boolean updateflag, int responseCode) {
		AppConfig.getInstance().sessionData.put("onecontentlist",
				contents);
		// Grouping runs first, so both maps are filled before loadServiceContent runs.
		Common.buildContentGroups(contents,
				screen.vodContent, screen.liveServices, null);
		screen.loadServiceContent(name, properties);
	}
}
