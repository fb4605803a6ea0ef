// Stand-in for Google Play services: com.google.android.gms.common.ConnectionResult (outcome of connecting a GoogleApiClient).
package com.google.android.gms.common;

/** The stand-in's GoogleApiClient always connects, so none is made: only a failed connection would hand one on. */
public final class ConnectionResult {

    private ConnectionResult() {
    }

    public boolean isSuccess() {
        return false;
    }
}
