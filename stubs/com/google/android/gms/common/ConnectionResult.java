/*
 * Stand-in for Google Play services' ConnectionResult (see wearable/DataApi): connecting to the
 * data layer on this device does not fail, so no result is ever made.
 */
package com.google.android.gms.common;

/**
 * It carries no error code, unlike the library's.
 */
public class ConnectionResult {
}
