/*
 * Acts only when its button becomes checked. It records the automatic choice with
 * Common.setBandwidthStatus, then reads EngineUtils.networkMode for the screen's context and
 * passes one of the three strings that the fixed-quality listeners also use to
 * MovieContentView.selectQuality.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.utils.Common;

import java.util.List;

/**
 * Selects automatic bandwidth-based quality settings.
 */
final class AutoQualityListener implements CompoundButton.OnCheckedChangeListener {
        final MovieContentView screen;
        final List items;

        AutoQualityListener(MovieContentView owner, List bandwidths) {
            this.screen = owner;
            this.items = bandwidths;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked)
                return;
            Common.setBandwidthStatus("Always select automatically");
            // networkMode may be called twice; mode 2 picks "500", mode 0 picks "50", and any
            // other value falls through to "200".
            if (EngineUtils.networkMode(screen.context) == 2) {
                MovieContentView.selectQuality(screen, items, "500");
            } else if (EngineUtils.networkMode(screen.context) == 0) {
                MovieContentView.selectQuality(screen, items, "50");
            } else {
                MovieContentView.selectQuality(screen, items, "200");
            }
        }
    };
