/*
 * Two-tier object cache. An access-ordered LinkedHashMap holds strong references to recently used
 * entries. A HashMap of weak references lets evicted values still be returned while something else
 * holds them. A reference queue reports collected values so their keys can be removed. Every
 * public method synchronizes on the instance.
 */
package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MemoryCache
{
    private final HashMap refMap = new HashMap();
    private final HashMap lruMap;
    private ReferenceQueue refQueue = new ReferenceQueue();

    public MemoryCache(final int capacity) {
        this.lruMap = new LinkedHashMap(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest) {
                // Capacity counts entries, not their size: with capacity 3, a fourth distinct put
                // evicts the least recently read or written key from the strong map only.
                return size() > capacity;
            }
        };
    }

    private void purgeCleared() {
        KeyedWeakReference k = (KeyedWeakReference)refQueue.poll();
        while (k != null) {
            refMap.remove(k.key);
            k = (KeyedWeakReference)refQueue.poll();
        }
    }

    public synchronized Object get(Object key) {
        Object cached = null;
        purgeCleared();
        cached = lruMap.get(key);
        if (cached == null) {
            final KeyedWeakReference ref = (KeyedWeakReference)refMap.get(key);
            if (ref == null) {
                return null;
            }
            cached = ref.get();
        }
        return cached;
    }

    public synchronized Object put(Object key, Object data) {
        purgeCleared();
        lruMap.put(key, data);
        final KeyedWeakReference ref = (KeyedWeakReference)refMap.put(key, new KeyedWeakReference(key, data, refQueue));
        if (ref == null) {
            return null;
        }
        return ref.get();
    }
    
    public synchronized void clear() {
    	lruMap.clear();
    	refMap.clear();
    	refQueue = new ReferenceQueue();

    }
}
