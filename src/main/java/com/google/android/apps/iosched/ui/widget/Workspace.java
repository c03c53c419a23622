/*
 * A FrameLayout that switches its children between VISIBLE and GONE so that one screen shows. The
 * chosen index is carried through a custom SavedState parcel.
 */
package com.google.android.apps.iosched.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one child screen per tab and shows only the current one; TabRow moves it to the tapped
 * tab. The current screen survives a state save and restore.
 */
public class Workspace extends FrameLayout {
    private int currentScreen = 0;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCurrentScreen(int screen) {
        currentScreen = screen;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // An index outside 0 to count-1 hides every child, yet it is still stored. Children
            // added later keep their own visibility until this runs again.
            getChildAt(i).setVisibility(i == screen ? View.VISIBLE : View.GONE);
        }
    }

    public final int getScreenCount() {
        return getChildCount();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentScreen = currentScreen;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState; any other
        // Parcelable throws ClassCastException.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setCurrentScreen(savedState.currentScreen);
    }

    static final class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new WorkspaceSavedStateCreator();
        int currentScreen;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The unused byte only sets this constructor apart. It reads the superclass data first and
         * then currentScreen, the same order writeToParcel writes them.
         */
        SavedState(Parcel in, byte unused) {
            super(in);
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }
    }
}
