/*
 * Stand-in for Google Play services' Wearable data layer, whose real client talks only to the
 * Google Play services app of a device. This one keeps each app's data items by path on this
 * device and hands every change to the listeners of connected clients.
 */
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private final Map<Context, Map<String, DataItem>> mItems = new WeakHashMap<>();
    private final Map<Context, Map<DataListener, GoogleApiClient>> mListeners = new WeakHashMap<>();

    private Map<String, DataItem> items(GoogleApiClient client) {
        return mItems.computeIfAbsent(client.getContext(), c -> new HashMap<>());
    }

    private Map<DataListener, GoogleApiClient> listeners(GoogleApiClient client) {
        return mListeners.computeIfAbsent(client.getContext(), c -> new LinkedHashMap<>());
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        listeners(client).put(listener, client);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        listeners(client).remove(listener);
    }

    /** The item stored at the path, or null when there is none. */
    public DataItem getDataItem(GoogleApiClient client, String path) {
        // Returns the item itself, while the library takes a Uri and returns a PendingResult.
        return items(client).get(path);
    }

    /** Stores a copy of the map at the path and hands the change to each listener. */
    public void putDataItem(GoogleApiClient client, String path, DataMap map) {
        DataItem item = new DataItem(path, new DataMap(map));
        items(client).put(path, item);
        for (Map.Entry<DataListener, GoogleApiClient> entry
                : new ArrayList<>(listeners(client).entrySet())) {
            if (entry.getValue().isConnected()) {
                List<DataEvent> events = new ArrayList<>();
                events.add(new DataEvent(DataEvent.TYPE_CHANGED, item));
                // Listeners run inside the put, on the caller's thread; the library delivers
                // changes later, asynchronously.
                entry.getKey().onDataChanged(new DataEventBuffer(events));
            }
        }
    }
}
