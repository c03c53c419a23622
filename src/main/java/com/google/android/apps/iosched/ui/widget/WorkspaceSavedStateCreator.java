/*
 * Rebuilds Workspace.SavedState objects from a Parcel and allocates typed arrays of them for the
 * Parcelable framework.
 */
package com.google.android.apps.iosched.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class WorkspaceSavedStateCreator implements Parcelable.Creator {
    WorkspaceSavedStateCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        return new Workspace.SavedState(parcel, (byte) 0);
    }

    public final Object[] newArray(int size) {
        return new Workspace.SavedState[size];
    }
}
