/*
 * Reset handler for MainActivity's search field. setCompoundDrawablesWithIntrinsicBounds sizes the
 * icon to its own bounds, and passing null for the top, right and bottom slots clears whatever was
 * drawn there.
 */
package com.bratavan.aptvnew;

import android.view.View;

/**
 * Empties the search field and puts back only the leading search icon, removing the other
 * drawables.
 */
final class ClearSearchButtonClickListener implements View.OnClickListener {
	final MainActivity activity;

	ClearSearchButtonClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.searchField.setText("");
		activity.searchField.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.androidui_actionbar_search), null, null, null);
	}
}
