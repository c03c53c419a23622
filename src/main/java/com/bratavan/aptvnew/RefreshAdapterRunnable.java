/*
 * Calls notifyDataSetChanged on the screen's movie adapter when run, so the list redraws from its
 * current data.
 */
package com.bratavan.aptvnew;

/**
 * Forces the list adapter to refresh contents.
 */
final class RefreshAdapterRunnable implements Runnable {
        final MovieContentView screen;

        RefreshAdapterRunnable(MovieContentView owner) {
            this.screen = owner;
        }

        @Override
        public final void run() {
            screen.movieAdapter.notifyDataSetChanged();
        }
    };
