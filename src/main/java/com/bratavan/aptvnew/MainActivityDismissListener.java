/*
 * When the popup window closes, clears the more-options button background and calls onCreate again
 * on the section view at the current position. Failures in that call are logged and printed and
 * are not passed on.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.widget.PopupWindow;

final class MainActivityDismissListener implements PopupWindow.OnDismissListener {
    final MainActivity activity;

    MainActivityDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onDismiss() {
        MainActivity.noop();
        activity.moreOptionsButton.setBackgroundDrawable(null);
        // -1 means there is no current section; a null or empty section list also skips the call.
        if (activity.currentPosition != -1) {
            try {
                if (activity.sections != null && activity.sections.size() > 0) {
                    ((BaseView) activity.sections.get(activity.currentPosition)).onCreate();
                }
            } catch (Exception e) {
                Log.i("exceptionmainactivity", "setOnDismissListener" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }
}
