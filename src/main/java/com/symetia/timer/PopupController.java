/*
 * Declares the calls a section view makes to its host: opening a carousel for a view type with its
 * items, group names, start position, screen properties and access data; reporting clicks, focus
 * changes and index changes; and lifecycle steps from start to release.
 */
package com.symetia.timer;

import android.view.View;

import com.symetia.data.AccessInfoData;
import com.symetia.data.ScreenProperties;
import com.symetia.utils.Common.ViewType;

import java.util.List;

/**
 * The host of the sections (MainActivity): BaseView reports to it and asks it for popups, the
 * wait dialog and the carousel tab.
 */
public interface PopupController {
	void showCarousel(ViewType type, List items, List groupNames, int position,
			ScreenProperties properties, AccessInfoData data);

	void onViewClicked(View view);

	void onFocusChanged(View view, View anchor);

	void start();

	void stop();

	void onIndexChanged(int index);

	void refresh();

	void complete();

	void reset();

	void release();

	void dismissVersionDialog();
}
