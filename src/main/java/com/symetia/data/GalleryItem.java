/*
 * Turns a list of string maps into grouped rows for a gallery list and binds each row to an
 * Android view. The list constructor runs the private map constructor for each entry. It then
 * walks the entries in order, comparing each sub-group name with the one before and after it to
 * pick a first, middle, last or single background. Whenever a new sub-group begins, it records a
 * genre header and inserts a dummy spacer. The object built this way acts as a container whose
 * items and genreItems lists feed getView, which recycles views through an ItemTag holder and
 * reads the selected entry from the session. Grouping depends on entry order, so entries of one
 * sub-group must be adjacent: a name that reappears later opens a second group with its own
 * header.
 */
package com.symetia.data;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.core.config.AppConfig;
import com.bratavan.aptvnew.R;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GalleryItem extends CarouselBase {
    public String itemName = null;
    public String serviceId = null;
    public String pitemId = null;
    public String code = null;
    public String subscribedPaData = null;
    public String groupName = null;
    public String subGroupName = null;
    public String itemDescription = null;
    public String extraData = null;
    public String sectionLabel = null;
    /**
     * Every map-built row starts as background_middle; the list constructor replaces it with
     * background_first, background_last or background_unic depending on the row's place in its
     * sub-group.
     */
    public int backgroundRes = -1;
    /**
     * True only for objects made by the no-arg constructor, which covers both spacers and genre
     * headers; getView renders a dummy in the gallery list with the bare dummy layout and binds
     * nothing.
     */
    public boolean isDummy = false;
    /**
     * Stays -1 for ordinary rows. For a genre header it holds the index in items of the first row
     * of that sub-group, so a header can be mapped to a list position.
     */
    public int genreCount = -1;
    /**
     * Kept as text and compared case-insensitively with "true"; any other value, or null, shows no
     * subscribed icon.
     */
    public String isSubscribedFlag = null;
    public String itemImage = null;
    /**
     * -1 means itemImage did not match a known label, and getView then treats itemImage as an
     * image URL to load.
     */
    public int iconRes = -1;
    // identifies each item in the settings view
    public String itemIndex = null;
    public String parentItemName = null;
    public String subscriptionType = null;
    public String termsAndConditions = null;

    /**
     * Copies one entry's fields from its map; keys are matched exactly, and an absent key leaves
     * the field null. Note that the index key is "itemIndex", while the others are lowercase. The
     * background set here is only a default that the list constructor may override.
     */
    private GalleryItem(HashMap<String, String> itemData) {
        itemIndex = itemData.get("itemIndex");
        pitemId = itemData.get("pitemid");
        itemName = itemData.get("itemname");
        groupName = itemData.get("groupname");
        subGroupName = itemData.get("subgroupname");
        backgroundRes = R.drawable.background_midd;
        itemImage = itemData.get("itemimage");
        serviceId = itemData.get("serviceId");

        parentItemName = itemData.get("pitemname");
        subscriptionType = itemData.get("subscriptionType");

        termsAndConditions = itemData.get("termsandconditions");

        // known item labels are shown with a built-in icon
        if (itemImage != null) {
            if (itemImage.equalsIgnoreCase(Common.aboutLabel)) {
                iconRes = R.drawable.icon_aboutus;
            } else if (itemImage.equalsIgnoreCase(Common.apnSettingsLabel)) {
                iconRes = R.drawable.icon_help_apn;
            } else if (itemImage
                    .equalsIgnoreCase(Common.contactDetailsLabel)) {
                iconRes = R.drawable.icon_contactus_contactdetails;
            } else if (itemImage.equalsIgnoreCase(Common.faqsLabel)) {
                iconRes = R.drawable.icon_help_faqs;
            } else if (itemImage.equalsIgnoreCase(Common.feedbackLabel)) {
                iconRes = R.drawable.icon_contactus_feedback;
            } else if (itemImage.equalsIgnoreCase(Common.indicatorsLabel)) {
                iconRes = R.drawable.icon_help_indicators;
            } else if (itemImage
                    .equalsIgnoreCase(Common.privacyPolicyLabel)) {
                iconRes = R.drawable.icon_help_pp;
            } else if (itemImage.equalsIgnoreCase(Common.languageLabel)) {
                iconRes = R.drawable.icon_settings_language;
            } else if (itemImage
                    .equalsIgnoreCase(Common.notificationsLabel)) {
                iconRes = R.drawable.icon_settings_notification;
            } else if (itemImage
                    .equalsIgnoreCase(Common.videoQualityLabel)) {
                iconRes = R.drawable.icon_settings_quality;
            } else if (itemImage.equalsIgnoreCase(Common.promocodeLabel)) {
                iconRes = R.drawable.sample_pack_carousal_subscriptioncode;
            } else if (itemImage.equalsIgnoreCase(Common.profileLabel)) {
                iconRes = R.drawable.icon_settings_profile;
            }
        }

        isSubscribedFlag = itemData.get("issubscribed");
        itemDescription = itemData.get("description");
        subscribedPaData = itemData.get("subscribedpadata");
    }

    /**
     * Builds the container rather than a row. Example for sub-groups A, A, B: items becomes [A1,
     * A2, spacer, B1], and genreItems becomes [header A with genreCount 0, header B with
     * genreCount 3]. genreItems is used without a null check here, so it must already exist when
     * this runs.
     */
    public GalleryItem(List<HashMap<String, String>> Data) {
        // Empty strings differ from any real sub-group name, so the first entry with a non-empty
        // name always opens a group.
        String previousSubGroup = new String();
        String subGroup = new String();
        String nextSubGroup = new String();
        for (int index = 0; index < Data.size(); index++) {
            GalleryItem item = new GalleryItem(Data.get(index));

            // Reset on every pass, so the last entry compares against "" and closes its group. A
            // following entry whose subgroupname is null also counts as a change, because
            // equalsIgnoreCase(null) is false.
            nextSubGroup = new String();
            if (index + 1 < Data.size()) {
                HashMap<String, String> nextItem = Data.get(index + 1);
                nextSubGroup = nextItem.get("subgroupname");
            }

            // a new sub-group starts: add a genre header and a spacer item
            GalleryItem item2 = null;
            // Entries with a null sub-group never open a group and skip both background checks, so
            // they keep background_middle. subGroup is left unchanged, so the next named entry is
            // compared with the last non-null name.
            if (item.subGroupName != null
                    && !(item.subGroupName.equalsIgnoreCase(subGroup))) {
                subGroup = item.subGroupName;
                // A dummy spacer row that is later placed before the first row of every group
                // except the very first.
                item2 = new GalleryItem();
                GalleryItem genre = new GalleryItem();
                genre.viewType = "genre";
                genre.subGroupName = subGroup;
                // genreCount is read before the spacer and the row are added, so it equals the
                // row's final index. For example, with two rows already in items, the spacer goes
                // to index 2 and the row to index 3, matching items.size() + 1.
                if (items != null) {
                    genre.genreCount = items.size() + 1;
                } else {
                    genre.genreCount = 0;
                }
                genreItems.add(genre);
                // Set before the place check below, which overrides it with background_unic when
                // the group holds only this row.
                item.backgroundRes = R.drawable.background_first;
            }
            // pick the background by the item's place within its sub-group
            if (item.subGroupName != null
                    && !(item.subGroupName.equalsIgnoreCase(previousSubGroup))) {
                if (item.subGroupName != null
                        && !(item.subGroupName.equalsIgnoreCase(nextSubGroup))) {
                    item.backgroundRes = R.drawable.background_unic;
                }
            } else if (item.subGroupName != null
                    && !(item.subGroupName.equalsIgnoreCase(nextSubGroup))) {
                item.backgroundRes = R.drawable.background_last;
            }

            if (items == null) {
                items = new ArrayList<CarouselBase>();
            }

            // Index 0 gets no spacer, so the list starts with a real row, and each later group is
            // separated from the one before it.
            if (item2 != null) {
                if (index != 0) {
                    items.add(item2);
                }
            }
            // Updated only after both checks have used the old value. Unlike subGroup, it also
            // takes null.
            previousSubGroup = item.subGroupName;

            items.add(item);
        }
    }

    /**
     * Used for spacers and, with viewType overwritten to "genre", for genre headers, so headers
     * also carry isDummy true and the name "dummy".
     */
    public GalleryItem() {
        itemName = "dummy";
        isDummy = true;
    }

    /**
     * name picks the source list: "gallery" indexes newItems.items and "genre" indexes
     * newItems.genreItems. For any other name, the passed-in view is returned unchanged, which may
     * be null.
     */
    @Override
    public final View getView(int position, View view,
                              CarouselBase newItems, String name) {
        ItemTag holder = null;
        View layout = view;
        GalleryItem gallaryItem = null;
        String selectedItem;
        // The inflater comes from the container, so whichever instance getView runs on can inflate
        // layouts.
        inflater = newItems.inflater;

        if (name.equalsIgnoreCase("gallery")) {
            if (((GalleryItem) newItems.items.get(position)).isDummy) {
                if (view == null) {
                    holder = new ItemTag();
                    layout = inflater.inflate(R.layout.gallarydummyitem,
                            null);
                } else {
                    layout = view;
                    holder = (ItemTag) layout.getTag();
                }
            } else {
                // Rows whose groupName matches the packages label use the packs layout, which has
                // a sub-group header. All other rows use the settings layout, whose title hides
                // for help rows. This assumes groupName is non-null, since equalsIgnoreCase is
                // called on it.
                if (((GalleryItem) newItems.items.get(position)).groupName
                        .equalsIgnoreCase(Common.packagesLabel)) {
                    List<CarouselBase> items = newItems.items;

                    // Holder pattern: a fresh view inflates its layout and caches the child views
                    // in its tag. A recycled view is expected to carry an ItemTag from this same
                    // layout.
                    if (view == null) {
                        holder = new ItemTag();
                        layout = inflater.inflate(
                                R.layout.gallaryitem_packs, null);

                        // Bind the views with layout objects.
                        holder.previewImage = (ImageView) layout
                                .findViewById(R.id.channel_immage);
                        holder.titleText = (TextView) layout
                                .findViewById(R.id.chammel_name);
                        // The translucent tint is applied once at inflation and stays with the
                        // recycled view.
                        holder.previewImage.setBackgroundColor(Color
                                .parseColor("#40357BBF"));

                        holder.subtitleText = (TextView) layout
                                .findViewById(R.id.chammel_genre_name);
                        holder.playingNowImage = (ImageView) layout
                                .findViewById(R.id.channel_playingnow);
                        holder.subTypeImage = (ImageView) layout
                                .findViewById(R.id.subtype);
                        holder.imageBackground = (ImageView) layout
                                .findViewById(R.id.channel_imagebg);
                        holder.itemBackground = (RelativeLayout) layout
                                .findViewById(R.id.channel_itembg);
                        layout.setTag(holder);
                    } else {
                        layout = view;
                        holder = (ItemTag) layout.getTag();
                    }

                    // The view's id and holder both point back to the bound entry, so a later
                    // handler can find the row from the view alone.
                    holder.item = items.get(position);
                    layout.setId(position);
                    gallaryItem = (GalleryItem) items.get(position);
                    // The selected entry is kept in shared session data under
                    // "SettingsViewSelectedItem" and matched case-insensitively to itemIndex. A
                    // null on either side means not selected.
                    selectedItem = (String) AppConfig.getInstance().sessionData
                            .get("SettingsViewSelectedItem");
                    boolean isSelected = false;
                    if (selectedItem != null && gallaryItem.itemIndex != null)
                        if (gallaryItem.itemIndex
                                .equalsIgnoreCase(selectedItem)) {
                            isSelected = true;
                        }
                    // An unselected row raises its item background and removes the image
                    // background. A selected row shows the image background and makes the item
                    // background INVISIBLE rather than GONE, so the layout keeps its space.
                    if (!isSelected) {
                        holder.itemBackground.setVisibility(View.VISIBLE);
                        holder.itemBackground.bringToFront();
                        holder.imageBackground.setVisibility(View.GONE);
                    } else {
                        holder.imageBackground.setVisibility(View.VISIBLE);
                        holder.itemBackground.setVisibility(View.INVISIBLE);
                    }
                    // the sub-group name is shown above the first item of a group
                    holder.subtitleText.setVisibility(View.GONE);
                    if (gallaryItem.subGroupName != null) {
                        holder.subtitleText.setText(gallaryItem.subGroupName);
                        // A header over a first row shows only when the row is unselected and not
                        // at position 0. A single row always shows it. Visibility is hidden first,
                        // so a recycled view does not keep an earlier header visible.
                        if (gallaryItem.backgroundRes == R.drawable.background_first) {
                            if (position != 0 && !isSelected) {
                                holder.subtitleText.setVisibility(View.VISIBLE);
                            }
                        } else if (gallaryItem.backgroundRes == R.drawable.background_unic) {
                            holder.subtitleText.setVisibility(View.VISIBLE);
                        }
                    }
                    // The drawable applied here is the one the list constructor chose from the
                    // row's place in its sub-group.
                    layout.setBackgroundResource(gallaryItem.backgroundRes);

                    if (gallaryItem.itemName != null) {
                        holder.titleText.setText(gallaryItem.itemName);
                    }

                    // The subscribed icon is set only when the flag is "true" and is cleared
                    // first, so recycled views do not keep it.
                    holder.subTypeImage.setImageDrawable(null);
                    if (gallaryItem.isSubscribedFlag != null) {
                        if (gallaryItem.isSubscribedFlag
                                .equalsIgnoreCase("true")) {
                            holder.subTypeImage.setImageResource(R.drawable.icon_subscribed);
                        }
                    }

                    // This reads iconRes of the instance getView runs on. At -1 the image is
                    // fetched from the row's itemImage with a default placeholder, and nothing is
                    // loaded when imageLoader is null.
                    if (iconRes != -1) {
                        holder.previewImage.setImageResource(iconRes);
                    } else {
                        if (imageLoader != null) {
                            ImageRequest iR = new ImageRequest();
                            iR.defaultImageRes = R.drawable.default_vodafone;
                            iR.url = gallaryItem.itemImage;
                            iR.imageView = holder.previewImage;
                            imageLoader.displayImage(iR);
                        }
                    }
                } else {
                    List<CarouselBase> items = newItems.items;
                    if (view == null) {
                        holder = new ItemTag();
                        layout = inflater.inflate(
                                R.layout.gallaryitem_settings, null);

                        // Bind the views with layout objects.
                        holder.previewImage = (ImageView) layout
                                .findViewById(R.id.channel_immage);
                        holder.titleText = (TextView) layout
                                .findViewById(R.id.chammel_name);
                        holder.previewImage.setBackgroundColor(Color
                                .parseColor("#40357BBF"));

                        holder.playingNowImage = (ImageView) layout
                                .findViewById(R.id.channel_playingnow);
                        holder.subTypeImage = (ImageView) layout
                                .findViewById(R.id.subtype);
                        holder.imageBackground = (ImageView) layout
                                .findViewById(R.id.channel_imagebg);
                        holder.itemBackground = (RelativeLayout) layout
                                .findViewById(R.id.channel_itembg);
                        layout.setTag(holder);
                    } else {
                        layout = view;
                        holder = (ItemTag) layout.getTag();
                    }

                    holder.item = items.get(position);
                    layout.setId(position);
                    gallaryItem = (GalleryItem) items.get(position);
                    selectedItem = (String) AppConfig.getInstance().sessionData
                            .get("SettingsViewSelectedItem");
                    boolean isSelected = false;
                    if (selectedItem != null && gallaryItem.itemIndex != null)
                        if (gallaryItem.itemIndex
                                .equalsIgnoreCase(selectedItem)) {
                            isSelected = true;
                        }
                    if (!isSelected) {
                        holder.itemBackground.setVisibility(View.VISIBLE);
                        holder.itemBackground.bringToFront();
                        holder.imageBackground.setVisibility(View.GONE);
                    } else {
                        holder.imageBackground.setVisibility(View.VISIBLE);
                        holder.itemBackground.setVisibility(View.INVISIBLE);
                    }
                    // The settings layout binds no subtitle field, so settings rows show no
                    // sub-group header.
                    layout.setBackgroundResource(gallaryItem.backgroundRes);

                    if (gallaryItem.itemName != null) {
                        holder.titleText.setText(gallaryItem.itemName);
                    }

                    // the text field is hidden in help options
                    if (groupName != null
                            && groupName.equalsIgnoreCase(Common.helpLabel)) {
                        holder.titleText.setVisibility(View.INVISIBLE);
                    } else {
                        holder.titleText.setVisibility(View.VISIBLE);
                    }

                    holder.subTypeImage.setImageDrawable(null);
                    if (gallaryItem.isSubscribedFlag != null) {
                        if (gallaryItem.isSubscribedFlag
                                .equalsIgnoreCase("true")) {
                            holder.subTypeImage.setImageResource(R.drawable.icon_subscribed);
                        }
                    }

                    if (iconRes != -1) {
                        holder.previewImage.setImageResource(iconRes);
                    } else {
                        if (imageLoader != null) {
                            ImageRequest iR = new ImageRequest();
                            iR.defaultImageRes = R.drawable.default_vodafone;
                            iR.url = gallaryItem.itemImage;
                            iR.imageView = holder.previewImage;
                            imageLoader.displayImage(iR);
                        }
                    }
                }
            }
        } else if (name.equalsIgnoreCase("genre")) {
            // Genre headers bind only their title, using the smaller category layout.
            List<CarouselBase> genres = newItems.genreItems;
            if (view == null) {
                holder = new ItemTag();
                layout = inflater.inflate(R.layout.category_list_view,
                        null);

                // Bind the views with layout objects.
                holder.titleText = (TextView) layout.findViewById(R.id.TextView02);
                layout.setTag(holder);
            } else {
                layout = view;
                holder = (ItemTag) layout.getTag();
            }

            // The header text is the sub-group name stored when the header was created in the list
            // constructor.
            holder.titleText.setText(((GalleryItem) genres.get(position)).subGroupName);
            holder.item = genres.get(position);
            layout.setId(position);
        }

        return layout;
    }
}
