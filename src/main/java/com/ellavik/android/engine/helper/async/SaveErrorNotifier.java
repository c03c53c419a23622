/*
 * Runnable posted by CustomDataSaver after a failed save; it calls onComplete, the same call the
 * success notifier makes, and carries no error detail.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.VoidCallback;

final class SaveErrorNotifier implements Runnable
{
 private final VoidCallback callback;
 final CustomDataSaver owner;

 SaveErrorNotifier(CustomDataSaver customdatasaver, VoidCallback voidcallback)
 {
   owner = customdatasaver;
   callback = voidcallback;
}

    public final void run()
    {
        callback.onComplete();
    }

}
