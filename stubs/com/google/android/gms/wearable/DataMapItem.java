/*
 * Stand-in for Google Play services' DataMapItem (see DataApi).
 */
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap mMap;

    private DataMapItem(DataMap map) {
        mMap = map;
    }

    /** A copy of the item's map, as if read from its stored bytes. */
    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(new DataMap(item.mMap));
    }

    public DataMap getDataMap() {
        return mMap;
    }
}
