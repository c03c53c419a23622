/*
 * Paged search callback for a MovieContentView. onResult is called once per requested page and
 * reads screen.pageNumber to tell the first page from later ones. Whoever requests a page must set
 * pageNumber before the answer arrives. The callback records whether more pages exist, resets
 * pendingServices on page 1, appends each page's records and rebuilds a MovieListAdapter over the
 * whole list.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.Toast;

import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.listener.ContentListener;
import com.symetia.data.MovieListAdapter;

import java.util.List;

/**
 * Receives paged display list responses.
 */
final class MovieBasicSearchCallback implements ContentListener {
        final MovieContentView screen;

        MovieBasicSearchCallback(MovieContentView owner) {
            this.screen = owner;
        }

        @Override
        public final void onResult(List records, boolean isMorePages,int responseCode) {

            // Called first on every path, including error responses and empty pages.
            screen.notifyRefresh();

            // Later pages load only while the server reports that more exist.
            screen.canLoadMore = isMorePages;
            // Page 1 is a fresh list: the button visibility is set by emptiness and the
            // accumulated records are cleared.
            if (screen.pageNumber == 1) {
                boolean emptyRecords = (records == null)? true :(records.size() == 0) ? true : false;
                if (emptyRecords) {
                    screen.playerActionButton.setVisibility(View.INVISIBLE);
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(screen.context, "No movies found", 0).show();
                } else {
                    screen.playerActionButton.setVisibility(View.VISIBLE);
                }
                screen.pendingServices.clear();
            }
            // A non-200 response keeps whatever is already listed; the network toast shows only
            // for the first page.
            if(responseCode!=200){
                if (screen.pageNumber == 1)
                    Toast.makeText(screen.context, "Network error! please try again later", 0).show();
                MovieContentView.clearSearchInProgress(screen);
                return;
            }

            // A 200 answer with a null list adds nothing and keeps the current adapter. An empty
            // list still rebuilds the adapter over the records already gathered.
            boolean isFetchedData = (records != null) ? true : false;

            if (isFetchedData) {
                // Records are appended across pages, and the adapter is rebuilt over the whole
                // accumulated list each time.
                for (DataRecord record : (List<DataRecord>) records) {
                    screen.pendingServices.add(record);
                }
                // Example: pages of 20 and 15 records mean that, when page 2 arrives, the new
                // adapter covers all 35.
                MovieListAdapter adapter = new MovieListAdapter(screen.pendingServices);
                adapter.inflater = screen.inflater;

                screen.onMoviesLoaded(adapter);
            }

            // Reached both on success and on a null list. Together with the early return, the
            // in-progress state is cleared exactly once per response.
            MovieContentView.clearSearchInProgress(screen);
        }
    };
