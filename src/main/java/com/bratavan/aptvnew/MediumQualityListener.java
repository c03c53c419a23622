/*
 * Applies the fixed "200" setting through MovieContentView.selectQuality, the value
 * AutoQualityListener picks for any network mode other than 0 and 2; an uncheck event is ignored.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

import java.util.List;

/**
 * Forces medium-quality streaming settings.
 */
final class MediumQualityListener implements CompoundButton.OnCheckedChangeListener {
        final MovieContentView screen;
        final List items;

        MediumQualityListener(MovieContentView owner, List bandwidths) {
            this.screen = owner;
            this.items = bandwidths;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked)
                MovieContentView.selectQuality(screen, items, "200");
        }
    };
