/*
 * Stand-in for Google Play services' DataMap (see DataApi): typed values by key.
 */
package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {
    private final Map<String, Object> mValues;

    public DataMap() {
        mValues = new LinkedHashMap<>();
    }

    DataMap(DataMap other) {
        mValues = new LinkedHashMap<>(other.mValues);
    }

    public Set<String> keySet() {
        return mValues.keySet();
    }

    public boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    /** The string at the key, or null when there is none or the value is of another type. */
    public String getString(String key) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
