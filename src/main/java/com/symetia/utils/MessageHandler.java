/*
 * Turns the switcher's message codes 1, 2 and 5 into callback results on the looper it was built
 * with.
 */
package com.symetia.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler {
    final NetworkSwitcher owner;

    MessageHandler(NetworkSwitcher switcher, Looper looper) {
        super(looper);
        owner = switcher;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Only the first code received while the switcher is active reaches the callback,
                // since stop() clears active; codes other than 1, 2 and 5 are ignored.
                if (owner.active)
                    owner.callback.onResult(1);
                owner.stop();
                break;
            case 2:
                if (owner.active)
                    owner.callback.onResult(2);
                owner.stop();
                break;
            case 5:
                if (owner.active)
                    owner.callback.onResult(5);
                owner.stop();
                break;
        }
    }
}
