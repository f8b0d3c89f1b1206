/*
 * Keeps the face's settings as one DataMap at a fixed data-layer path, and the fetch is
 * synchronous: the callback has run before fetchConfigDataMap returns.
 */
package com.syrador.gbtq.gbtq;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the face's settings, which the phone keeps in the data layer at one path.
 */
public final class WatchFaceUtil {
    /**
     * Both the face and the phone's puts use this one path; items stored at any other path are
     * never read here.
     */
    public static final String PATH_WITH_FEATURE = "/watch_face_config/GBTQWatchFaceConfig";

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    /**
     * Hands the stored config to the callback, or an empty DataMap when none is stored.
     */
    public static void fetchConfigDataMap(GoogleApiClient client,
            FetchConfigDataMapCallback callback) {
        DataItem configDataItem = Wearable.DataApi.getDataItem(client, PATH_WITH_FEATURE);
        // An empty map in place of null lets the callback read keys without a null check; a key
        // that is not there then reads as null.
        callback.onConfigDataMapFetched(configDataItem == null
                ? new DataMap() : DataMapItem.fromDataItem(configDataItem).getDataMap());
    }

    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        // Replaces the whole stored map, so keys that newConfig lacks are gone afterwards.
        Wearable.DataApi.putDataItem(client, PATH_WITH_FEATURE, newConfig);
    }

    private WatchFaceUtil() {
    }
}
