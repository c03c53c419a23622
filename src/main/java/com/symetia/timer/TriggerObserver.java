/*
 * Declares an empty type that ClickTrigger holds as its listener.
 */
package com.symetia.timer;

public interface TriggerObserver {
}
