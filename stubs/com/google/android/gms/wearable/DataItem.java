/*
 * Stand-in for Google Play services' DataItem (see DataApi): the map stored at a path.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri mUri;
    /**
     * Held as a map, while the library's item gives its data as bytes.
     */
    final DataMap mMap;

    DataItem(String path, DataMap map) {
        mUri = new Uri.Builder().scheme("wear").path(path).build();
        mMap = map;
    }

    public Uri getUri() {
        return mUri;
    }
}
