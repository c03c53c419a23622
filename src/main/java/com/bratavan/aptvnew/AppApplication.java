/*
 * Application subclass that adds nothing beyond the platform's default start-up.
 */
package com.bratavan.aptvnew;

import android.app.Application;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
