/*
 * Reloads the current genre's content each time a compound button is toggled, passing
 * ContentView's current genre list and the new checked state to loadGenreContent.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final ContentView owner;

    CheckedChangeListener(ContentView contentView) {
        owner = contentView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view,
                                       boolean isChecked) {
        owner.loadGenreContent(owner.currentGenreList(), isChecked);
    }
}
