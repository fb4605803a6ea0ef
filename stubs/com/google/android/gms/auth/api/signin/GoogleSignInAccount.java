// Stand-in for Google Play services: com.google.android.gms.auth.api.signin.GoogleSignInAccount (the account a sign-in chose).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** A JWT for the server client id the sign-in asked for, null when no ID token was asked for. */
    public String getIdToken() {
        return idToken;
    }
}
