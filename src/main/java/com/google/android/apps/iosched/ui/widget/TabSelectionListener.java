/*
 * Declares an empty interface with no methods for tab selection.
 */
package com.google.android.apps.iosched.ui.widget;

public interface TabSelectionListener {

}
