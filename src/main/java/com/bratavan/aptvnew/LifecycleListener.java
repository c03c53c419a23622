/*
 * Start and stop callbacks that ListenerRegistry.startAll and stopAll fan out.
 */
package com.bratavan.aptvnew;

public interface LifecycleListener {
    void onStart();

    void onStop();
}
