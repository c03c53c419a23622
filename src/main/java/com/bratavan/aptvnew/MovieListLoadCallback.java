/*
 * Receives one page of movie records, appends it to the view's pendingServices list and hands
 * onMoviesLoaded a fresh MovieListAdapter over the whole list. Page 1 empties the list first and
 * shows a toast when it brought nothing. A non-200 response adds no records, clears the
 * search-in-progress state and, on page 1 only, shows a network error.
 */
package com.bratavan.aptvnew;

import android.widget.Toast;

import com.ellavik.android.engine.listener.ContentListener;
import com.ellavik.android.engine.data.records.DataRecord;
import com.symetia.data.MovieListAdapter;

import java.util.List;

final class MovieListLoadCallback implements ContentListener {
    @Override
    public void onResult(List data, boolean isMoreServicesAvailable, int response) {
        host.notifyRefresh();
        // canLoadMore follows the server's flag even on an error response.
        host.canLoadMore = isMoreServicesAvailable;
        if (host.pageNumber == 1) {
            boolean noItems = data == null ? true : data.size() == 0;
            if (noItems) {
                Toast.makeText(host.context, "No movies found", Toast.LENGTH_SHORT).show();
            }
            // Page 1 empties the list before anything is appended, so a new search replaces the
            // old results; an empty page 1 still clears them.
            host.pendingServices.clear();
        }
        if (response != 200) {
            MovieContentView.clearSearchInProgress(host);
            if (host.pageNumber == 1) {
                Toast.makeText(host.context, "Network error! please try again later", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null list on a 200 response leaves the adapter untouched; only the search state is
            // cleared.
            if (data != null) {
                for (DataRecord mediacontent : (List<DataRecord>) data) {
                    host.pendingServices.add(mediacontent);
                }
                // The adapter covers the whole accumulated list, so page 2 bringing 10 records
                // after 20 earlier ones shows 30.
                MovieListAdapter adapter = new MovieListAdapter(
                        host.pendingServices);
                adapter.inflater = host.inflater;
                host.onMoviesLoaded(adapter);
            }
            MovieContentView.clearSearchInProgress(host);
        }
    }

    MovieListLoadCallback(MovieContentView view) {
        host = view;
    }

    final MovieContentView host;
}
