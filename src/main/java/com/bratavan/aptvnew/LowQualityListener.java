/*
 * Applies the fixed "50" setting through MovieContentView.selectQuality, the same value
 * AutoQualityListener picks for network mode 0; an uncheck event is ignored.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

import java.util.List;

/**
 * Forces low-quality streaming settings.
 */
final class LowQualityListener implements CompoundButton.OnCheckedChangeListener {
        final MovieContentView screen;
        final List items;

        LowQualityListener(MovieContentView owner, List bandwidths) {
            this.screen = owner;
            this.items = bandwidths;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked)
                MovieContentView.selectQuality(screen, items, "50");
        }
    };
