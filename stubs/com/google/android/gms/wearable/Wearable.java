/*
 * Stand-in for Google Play services' Wearable entry point (see DataApi).
 */
package com.google.android.gms.wearable;

public class Wearable {
    /**
     * A bare Object, not the library's Api.
     */
    public static final Object API = new Object();
    public static final DataApi DataApi = new DataApi();
}
