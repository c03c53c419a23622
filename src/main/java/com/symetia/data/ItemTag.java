/*
 * Holder set as a row view's tag. Its fields fall into groups, one per row layout, and a tag fills
 * only the group for its own row while the others stay null.
 */
package com.symetia.data;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Tag of a list or carousel row: the item the row shows and the row's views, so a recycled row is
 * rebound without looking the views up again and a click finds its item.
 */
public final class ItemTag {
	/**
	 * Typed as CarouselBase so that one tag class serves every row kind showing such an item.
	 */
	public CarouselBase item;

	// channel carousel rows (CarouselItem)
	public ImageView channelImage;
	public TextView nameText;
	public TextView genreText;
	public TextView descriptionText;
	public ImageView moreVideosIcon;
	public ImageView playingNowIcon;
	public ImageView subscriptionIcon;
	public ImageView selectedBackground;
	public RelativeLayout itemBackground;

	// movie gallery rows (GalleryItem, MovieListAdapter)
	public ImageView previewImage;
	public TextView titleText;
	public TextView subtitleText;
	public ImageView playingNowImage;
	public ImageView subTypeImage;
	public ImageView imageBackground;

	// recommendation rows (RecommendedItem, RecommendationView)
	public ImageView iconImage;
	public TextView channelNameText;
	public ImageView leftIcon;
	public ImageView rightIcon;
	public ImageView iconView;
	public TextView bottomTextView;
	public TextView topTextView;
	public TextView channelNameView;
	public ImageView previewView;

	// pack rows (SubscriptionAdapter)
	public LinearLayout moreInfo;
}
