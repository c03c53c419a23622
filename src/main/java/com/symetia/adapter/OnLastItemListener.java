/*
 * Callback the list adapter fires when its final row is requested.
 */
package com.symetia.adapter;

public interface OnLastItemListener {
    void onLastItemShown();
}
