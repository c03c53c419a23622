/*
 * Posted by PromoDataLoader to the main thread; opens the main screen for the loader's splash
 * activity.
 */
package com.bratavan.aptvnew;

final class SplashProceedRunnable implements Runnable {
    final PromoDataLoader loader;

    SplashProceedRunnable(PromoDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        SplashActivty.launchMainScreen(loader.activity);
    }
}
