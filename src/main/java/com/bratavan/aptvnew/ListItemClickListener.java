/*
 * Reacts to a tap in a settings list by moving the gallery to the tapped item's genre position,
 * clearing the genre selector background and calling notifyStart.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.symetia.data.CarouselBase;
import com.symetia.data.GalleryItem;
import com.symetia.data.ItemTag;

final class ListItemClickListener implements OnItemClickListener 
{
	final SettingsScreen settingsScreen;

	ListItemClickListener(SettingsScreen scrn)
	{
		settingsScreen = scrn;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id)
	{
		ItemTag tag = (ItemTag)v.getTag();
		if(tag != null)
		{
			CarouselBase e = tag.item;
			GalleryItem pe = null;
			try{
				// An item that is not a GalleryItem throws ClassCastException here, which leaves
				// pe null so the gallery is not moved.
				pe = (GalleryItem)e;
			}catch(Exception x){}
			if(pe != null)
			{
				if(pe.genreCount != -1)
					settingsScreen.showGallery.setSelection(pe.genreCount);
			}
			settingsScreen.genreSelector.setBackgroundDrawable(null);
		}
		// Runs even when the tapped view has no tag.
		settingsScreen.notifyStart();
	}
}
