/*
 * Runnable that uses the system InputMethodManager to hide the soft keyboard tied to the search
 * field's window. Any exception it throws is printed and swallowed, so the caller continues.
 */
package com.bratavan.aptvnew;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable implements Runnable {
    final MainActivity activity;

    HideKeyboardRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void run() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
