/*
 * Stand-in for Google Play services' DataEvent (see DataApi).
 */
package com.google.android.gms.wearable;

/**
 * A class here, while the library's DataEvent is an interface.
 */
public class DataEvent {
    public static final int TYPE_CHANGED = 1;

    private final int mType;
    private final DataItem mItem;

    DataEvent(int type, DataItem item) {
        mType = type;
        mItem = item;
    }

    public int getType() {
        return mType;
    }

    public DataItem getDataItem() {
        return mItem;
    }
}
