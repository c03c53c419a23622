/*
 * Handles clicks on pack entries of the settings screen. It reads the GalleryItem from the clicked
 * view's tag, inflates the packdetails layout and fills in the name and description. It then nests
 * one packdetails_inner block carrying the section label and hands the finished view to the
 * owner's notifyFocusChanged. The OK button inside gets a PackRefreshClickListener bound to the
 * same screen.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetia.data.GalleryItem;

/**
 * Shows a popup with the name, description and section label of the pack stored in the clicked
 * view's tag.
 */
final class SettingsPackDetailsClickListener implements View.OnClickListener {
    final SettingsScreen owner;

    SettingsPackDetailsClickListener(SettingsScreen settingsScreen) {
        this.owner = settingsScreen;
    }

    @Override
    public final void onClick(View v) {
        // A view with no tag has no pack attached, so only a notice is shown.
        if (v.getTag() == null) {
            // Toast accepts only short or long as its duration, so 30000 is not a length in
            // milliseconds.
            Toast.makeText(this.owner.context, "No information available for the selected pack", 30000).show();
            return;
        }
        // A non-null tag that is not a GalleryItem throws ClassCastException here, and this method
        // has no catch.
        GalleryItem item = (GalleryItem) v.getTag();
        if (item != null) {
            // Inflating with a null parent returns a detached tree, so the XML root's layout
            // params are not applied until it is added to a parent.
            View detailView = this.owner.inflater.inflate(R.layout.packdetails, null);
            Button refreshPack = (Button) detailView.findViewById(R.id.subscribe);
            ((TextView) detailView.findViewById(R.id.packname)).setText(item.itemName);
            ((TextView) detailView.findViewById(R.id.packdec)).setText(item.extraData);
            // The OK button carries the item as well, but its click handler only refreshes the
            // packs.
            refreshPack.setTag(item);
            refreshPack.setText("OK");
            refreshPack.setOnClickListener(new PackRefreshClickListener(this.owner));
            View innerDetailView = this.owner.inflater.inflate(R.layout.packdetails_inner, null);
            LinearLayout detailsLayout = (LinearLayout) detailView.findViewById(R.id.detailedlist);
            TextView innerHeader = (TextView) innerDetailView.findViewById(R.id.itemtitle);
            innerHeader.setText(item.sectionLabel);
            LinearLayout innerDetails = (LinearLayout) innerDetailView.findViewById(R.id.detailedlist);
            // One inner row is added, and its service name view is looked up but never filled in.
            View serviceItem = this.owner.inflater.inflate(R.layout.packdetails_inner_item, null);
            serviceItem.findViewById(R.id.itemservicename);
            innerDetails.addView(serviceItem);
            // The inner block is attached only after its row is added, so the tree is complete
            // before notifyFocusChanged receives it.
            detailsLayout.addView(innerDetailView);
            this.owner.notifyFocusChanged(detailView, null);
        }
    }
}
