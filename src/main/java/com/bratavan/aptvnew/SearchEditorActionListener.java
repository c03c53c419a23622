/*
 * Runs a search when the search field's editor action fires. On a key-up event, or when no event
 * is given, it clears earlier results and starts an asynchronous DataManager search with the
 * field's text. SearchResultsCallback receives the results, and an empty field shows a toast
 * instead.
 */
package com.bratavan.aptvnew;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.helper.async.DataManager;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MainActivity activity;

    SearchEditorActionListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Action 1 is KeyEvent.ACTION_UP, so the key-down half of a hardware key press is ignored;
        // editor actions may also arrive with a null event.
        if ((event != null && event.getAction() == 1) || event == null) {
            if (activity.searchField.getText().toString().length() != 0) {
                String searchQuery = activity.searchField.getText().toString();
                if (searchQuery != null) {
                    // Each % in the query becomes @ before it is sent, so "50%" is searched as
                    // "50@".
                    searchQuery = searchQuery.replaceAll("%", "@");
                }
                activity.sortedResults.clear();
                activity.serviceIdMap.clear();
                DataManager dataManager = new DataManager(activity);
                dataManager.searchAsync(searchQuery, new SearchResultsCallback(activity));
            } else if (activity.searchField.getText().toString().length() == 0) {
                Toast.makeText(activity, "No Search Criteria Entered", 0).show();
            }

            // Runs in both branches, after the search has started or the toast has shown.
            activity.clearSearch();
        }

        // Returning true marks the action as handled, whatever the event.
        return true;
    }
}
