/*
 * Weak reference that carries its cache key, so MemoryCache can drop the entry after collection.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class KeyedWeakReference extends WeakReference
{
    Object key;

    public KeyedWeakReference(Object key, Object data, ReferenceQueue q) {
        super(data, q);
        this.key = key;
    }
}
