/*
 * A horizontally scrolling row of tabs, each inflated from R.layout.tab into an inner
 * LinearLayout, with the selected tab scrolled to the centre. Clicking a tab reports its index to
 * the ResultCallback and, if a Workspace is set, moves to that screen with the index clamped to
 * the valid range. Widths are unknown before layout, so selectTab records the wanted index and
 * onLayout applies it again.
 */
package com.google.android.apps.iosched.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavan.aptvnew.R;
import com.symetia.timer.ResultCallback;

public class TabRow extends HorizontalScrollView implements View.OnClickListener {
    private int selectedPosition = 0;
    /**
     * While true, selectTab records its position for onLayout to apply again. addTab turns it on
     * and onLayout turns it off.
     */
    private boolean updateSelection = true;
    private final LinearLayout tabContainer;
    private ResultCallback listener = null;
    private Workspace workspace = null;

    public TabRow(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.tabContainer = new LinearLayout(paramContext);
        // -2 is WRAP_CONTENT for both dimensions, so the container grows with its tabs and can be
        // wider than the row.
        addView(this.tabContainer, new LinearLayout.LayoutParams(-2, -2));
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
    }

    public final void deselectAll() {
        int count = this.tabContainer.getChildCount();
        for (int i = 0; i < count; i++)
            this.tabContainer.getChildAt(i).setSelected(false);
    }

    public final void selectTab(int position) {
        if (updateSelection) {
            this.selectedPosition = position;
        }

        int length = this.tabContainer.getChildCount();
        for (int i = 0; i < length; i++)
            this.tabContainer.getChildAt(i).setSelected(i == position);

        View selectedView = this.tabContainer.getChildAt(position);
        if (selectedView != null) {
            int viewWidth = selectedView.getRight();
            // Gives the scroll x that puts the tab's midpoint at the row's centre. For example,
            // left 300, right 500 and row width 400 give (300 + 500 - 400) / 2 = 200.
            int center = ( selectedView.getLeft() + viewWidth - getWidth()) / 2;
            smoothScrollTo(center, 0);
        }
    }

    public final void setListener(ResultCallback cb) {
        this.listener = cb;
    }

    public final void addTab(String title) {
        LayoutInflater.from(getContext()).inflate(R.layout.tab, tabContainer, true);
        // With attachToRoot set to true, inflate returns the container rather than the tab, so the
        // new tab is fetched as the last child. The root of the tab layout must be a LinearLayout.
        LinearLayout view = (LinearLayout) (this.tabContainer.getChildAt(tabContainer.getChildCount() - 1));
        ((TextView) view.findViewById(R.id.title)).setText(title);
        view.setOnClickListener(this);
        updateSelection = true;
    }

    @Override
    public void onClick(View view) {
        // The child index is the tab's position, because tabs are only ever added at the end.
        int pos = this.tabContainer.indexOfChild(view);
        if (listener != null) {
            listener.onResult(pos);
        }
        if (workspace != null) {
            // Clamps the index to the workspace: with 3 screens, pos 5 becomes 2 and a missing
            // view's -1 becomes 0.
            workspace.setCurrentScreen(Math.max(0, Math.min(workspace.getScreenCount() - 1, pos)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateSelection = false;
        // The pending index is applied once and then left at -1. Because updateSelection is now
        // false, selectTab does not store it again, so later layouts leave the scroll alone until
        // addTab turns recording back on.
        int pos = this.selectedPosition;
        if (pos >= 0) {
            this.selectedPosition = -1;
            selectTab(pos);
        }
    }
}
