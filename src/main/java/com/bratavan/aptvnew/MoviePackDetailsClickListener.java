/*
 * Click handler for a pack row on the purchase page. It reads the pack from the row's ItemTag,
 * inflates a details layout and binds its subscribe button to a PurchaseClickListener for that
 * pack. It fills in the pack name and a summary built from the live and video counts and the
 * description. It then hands the view and its detailedlist container to
 * stateHelper.loadServiceTypesAsync through a ServiceTypeCallback. Any exception along the way,
 * such as a missing tag or a bad count, is printed and no details are shown.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetia.data.ItemTag;
import com.symetia.data.SubscriptionAdapter;

/**
 * Handles selection of a pack from the purchase page and opens details.
 */
final class MoviePackDetailsClickListener implements View.OnClickListener {
        final MovieContentView screen;

        MoviePackDetailsClickListener(MovieContentView owner) {
            this.screen = owner;
        }

        @Override
        public final void onClick(final View clickedView) {
            try {
                // The row's tag must be an ItemTag holding a SubscriptionAdapter. A null tag or
                // any other type throws and lands in the catch.
                ItemTag tag = (ItemTag) clickedView.getTag();
                final SubscriptionAdapter packData = (SubscriptionAdapter) tag.item;

                // A pack without an id opens no details page.
                if (packData == null || packData.packId == null) {
                    return;
                }

                // The details view is inflated without a parent, so it is not attached to anything
                // here; ServiceTypeCallback gets it together with its container.
                final View detailsView = screen.inflater.inflate(R.layout.packdetails, null);
                Button subscribeButton = (Button) detailsView.findViewById(R.id.subscribe);
                // The listener is bound to this packData, so the subscribe button acts on the pack
                // that was clicked.
                subscribeButton.setOnClickListener(new PurchaseClickListener(screen, packData));

                TextView titleView = (TextView) detailsView.findViewById(R.id.packname);
                titleView.setText(packData.packName);

                TextView descriptionView = (TextView) detailsView.findViewById(R.id.packdec);
                // Example of the full text: live count 2, video count 1 and a description give "2
                // Live TV Channels, 1 Video Channel" followed by a space and the description.
                String summary = "";
                boolean hasLiveCount = false;
                if (packData.liveTvCount != null) {
                    // Integer.parseInt throws on a non-numeric count; the catch then drops the
                    // whole details page.
                    int liveCount = Integer.parseInt(packData.liveTvCount);
                    hasLiveCount = true;
                    // Singular or plural, for example 1 gives "1 Live TV Channel" and 3 gives "3
                    // Live TV Channels".
                    if (liveCount > 1) {
                        summary = packData.liveTvCount + " Live TV Channels";
                    } else {
                        summary = packData.liveTvCount + " Live TV Channel";
                    }
                }

                if (packData.videoCount != null) {
                    // With a live count this joins as "2 Live TV Channels, 4 Video Channels";
                    // without one the summary starts with a space.
                    String separator = hasLiveCount ? ", " : " ";
                    int videoCount = Integer.parseInt(packData.videoCount);
                    if (videoCount > 1) {
                        summary = summary + separator + packData.videoCount + " Video Channels";
                    } else {
                        summary = summary + separator + packData.videoCount + " Video Channel";
                    }
                }

                // The description is always joined with a leading space, so with neither count
                // present the text starts with a space.
                if (packData.description != null) {
                    summary = summary + " " + packData.description;
                }
                descriptionView.setText(summary);

                // The ServiceTypeCallback receives this container along with the whole details
                // view.
                final LinearLayout detailsContainer = (LinearLayout) detailsView.findViewById(R.id.detailedlist);
                // Building the detail rows is posted through stateHelper rather than done within
                // this click.
                screen.stateHelper.loadServiceTypesAsync(new ServiceTypeCallback(screen, packData, detailsContainer, detailsView));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
