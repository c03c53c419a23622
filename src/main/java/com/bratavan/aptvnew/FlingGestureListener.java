/*
 * Reacts to a fling by hiding the channel genre favourite view and clearing the genre name, then
 * returns whatever the base listener returns.
 */
package com.bratavan.aptvnew;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ContentView adView;

    FlingGestureListener(ContentView contentView) {
        adView = contentView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2,
                                 final float velocityX, final float velocityY) {
        // Any exception is printed and ignored, so the base onFling is still reached; it returns
        // false, leaving the fling unconsumed.
        try {
            adView.channelGenreFav.setVisibility(View.GONE);
            adView.channelGenreName.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
