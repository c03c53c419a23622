/*
 * Moves the list selection to a given position from a posted Runnable. The click and select
 * listeners are detached while setSelection runs and then put back from moviesView's fields, and
 * the item is highlighted. If anything throws, it falls back to selecting the first item and
 * prints the stack trace.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

final class SelectItemRunnable
  implements Runnable
{
  final MovieContentView moviesView;
  final int position;

  SelectItemRunnable(MovieContentView paramMovieContentView, int paramInt)
  {
    moviesView = paramMovieContentView;
    position = paramInt;
  }
  
  @Override
  public final void run()
  {
    int i = this.position;
    Log.i("NM", "MoviesView.movetofirst(...).new Runnable() {...}.run() position :" + this.position);
    try
    {
      if (this.position == 0) {
        i = 0;
      }
      // Detach the listeners so that the programmatic selection does not fire them
      this.moviesView.showList.setOnItemClickListener(null);
      this.moviesView.showList.setOnItemSelectedListener(null);
      this.moviesView.showList.setSelection(i, true);
      this.moviesView.showList.setOnItemClickListener(this.moviesView.galleryItemClickListener);
      this.moviesView.showList.setOnItemSelectedListener(this.moviesView.gallerySelectListener);
      // Highlights the chosen position only after the listeners are back in place.
      MovieContentView.highlightPosition(this.moviesView, i);
    }
    catch (Exception localException1)
    {
      if (AppConfig.getInstance().debugEnabled) {
        Log.e("MoviesView", "Exception while positioning the selected item");
      }
      // Falls back to the first item. A second failure is swallowed, so the fallback can never
      // throw out of run.
      try
      {
        this.moviesView.showList.setSelection(0, true);
      }
      catch (Exception localException2)
      {
      }
      localException1.printStackTrace();
    }
  }
}
