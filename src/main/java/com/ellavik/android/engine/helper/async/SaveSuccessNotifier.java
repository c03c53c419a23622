/*
 * Runnable posted by CustomDataSaver after its save step, including when there was nothing to
 * save; it calls the callback's onComplete.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.VoidCallback;

final class SaveSuccessNotifier implements Runnable
{
 private final VoidCallback callback;
 final CustomDataSaver owner;

 SaveSuccessNotifier(CustomDataSaver customdatasaver, VoidCallback voidcallback)
 {
   owner = customdatasaver;
   callback = voidcallback;
}

    public final void run()
    {
        callback.onComplete();
    }

}
