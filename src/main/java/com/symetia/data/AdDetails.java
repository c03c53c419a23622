/*
 * Holds one ad's display fields together with the tracker it was built with; enabled starts false
 * until set.
 */
package com.symetia.data;

public final class AdDetails
{
    final PrerollAdTracker adTracker;
    public String name;
    public String type;
    public String imageUrl;
    public boolean enabled;
    public String description;

    public AdDetails(final PrerollAdTracker adTracker)
    {
        this.enabled = false;
        this.adTracker = adTracker;
    }
}
