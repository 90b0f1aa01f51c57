/*
 * Stand-in for Google Play services' ConnectionResult (the services are a device part, not
 * rebuilt here): the result codes of a connection.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
