/*
 * Applies the language filter by collecting the text of each checked language box into a new genre
 * list. An empty selection only brings up a warning. Otherwise it loads genre content, clears the
 * selector background, saves the current screen selections under currentState and calls
 * notifyStart.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.symetia.data.ScreenProperties;
import com.symetia.utils.Common;

import java.util.ArrayList;

final class SubmitClickListener implements View.OnClickListener {
    final ContentView adView;

    SubmitClickListener(ContentView contentView) {
        adView = contentView;
    }

    @Override
    public final void onClick(View view) {
        // A new list is made on every click, so earlier selections never carry over; the clear
        // below therefore acts on an already empty list.
        adView.genreList = new ArrayList<String>();
        if (adView.languageCheckBoxes.size() != 0) {
            adView.genreList.clear();
        }
        for (CheckBox checkBox : adView.languageCheckBoxes) {
            // check for any check box checked
            if (checkBox.isChecked()) {
                adView.genreList.add((String) checkBox.getText());
            }
        }

        // With no box checked, nothing is loaded or saved; only a toast is shown.
        if (adView.genreList.size() == 0) {
            Toast.makeText(adView.context, "Invalid Selection",
                    Toast.LENGTH_LONG).show();
        } else {
            // The same genreList object passed here is stored in the screen properties below.
            adView.loadGenreContent(adView.genreList, adView.subscribedChannelsCheckBox.isChecked());
            adView.languageSelector.setBackgroundDrawable(null);
            // The properties record the highlighted genre key, the playing service with its type,
            // bandwidth, price category and name, the chosen languages and the subscribed flag,
            // and are saved under currentState.
            ScreenProperties screenProperties = new ScreenProperties();
            screenProperties.setHighlightedServiceId(adView.genreKey);
            screenProperties.setSelectedServiceId(adView.playingServiceId);
            screenProperties.setSelectedServiceTypeId(adView.serviceTypeId);
            screenProperties.setSelectedBandwidth(adView.accessBandwidth);
            screenProperties.setSelectedPriceCategory(adView.priceCategory);
            screenProperties.setSelectedServiceName(adView.playingServiceName);
            screenProperties.setSelectedLanguages(adView.genreList);
            screenProperties.setSubscribedChecked(adView.subscribedChannelsCheckBox.isChecked());
            Common.saveScreenProperties(adView.currentState,
                    screenProperties);
            adView.notifyStart();
        }
    }
}
