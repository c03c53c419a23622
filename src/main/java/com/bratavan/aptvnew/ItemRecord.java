/*
 * Mutable holder for an item's strings and its entries list; quality defaults to "4" and the other
 * strings to null.
 */
package com.bratavan.aptvnew;

import java.util.ArrayList;
import java.util.List;

final class ItemRecord {
    public String title = null;
    public String imageUrl = null;
    public String description = null;
    public String link = null;
    public String quality = "4";
    List entries = new ArrayList();
}
