/*
 * Runs on the main looper once pack details are built and passes the filled packdetails view to
 * ContentView.notifyFocusChanged with a null second argument.
 */
package com.bratavan.aptvnew;

final class PackDetailsShowRunnable implements Runnable {


    final PackDetailsListCallback parent;

    PackDetailsShowRunnable(PackDetailsListCallback callback) {

        parent = callback;
    }

    @Override
    public final void run() {
        parent.parent.owner.notifyFocusChanged(parent.parent.view, null);
    }
}
