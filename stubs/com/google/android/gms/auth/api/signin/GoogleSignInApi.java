// Stand-in for Google Play services: com.google.android.gms.auth.api.signin.GoogleSignInApi (sign-in intent and its result).
// The sign-in activity is not real: a test answers the started intent (request code of the caller) with an activity result
// built by signedIn(...) or cancelled(), and getSignInResultFromIntent reads that result as the real one reads Google's.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String SIGN_IN_ACTIVITY = "com.google.android.gms.auth.api.signin.internal.SignInHubActivity";

    // what the caller configured, carried by the sign-in intent
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    // what the sign-in answers
    private static final String EXTRA_STATUS = "googleSignInStatus";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_DISPLAY_NAME = "displayName";
    private static final String EXTRA_ID_TOKEN = "idToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(ACTION_SIGN_IN)
                .setClassName(client.getContext(), SIGN_IN_ACTIVITY)
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(Status.INTERNAL_ERROR));
        }
        Status status = new Status(data.getIntExtra(EXTRA_STATUS, Status.INTERNAL_ERROR));
        if (!status.isSuccess()) {
            return new GoogleSignInResult(null, status);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN));
        return new GoogleSignInResult(account, status);
    }

    /**
     * The activity result data of a sign-in (started with signInIntent) in which the user chose this Google account.
     * The ID token, present only when the caller asked for one, is an unsigned JWT ("alg":"none") whose claims are
     * iss, aud (the caller's server client id), sub (id), name, iat, exp and, when the caller asked for it, email.
     */
    public static Intent signedIn(Intent signInIntent, String id, String email, String displayName) {
        String serverClientId = signInIntent.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        String idToken = null;
        if (serverClientId != null) {
            try {
                long now = System.currentTimeMillis() / 1000;
                JSONObject claims = new JSONObject()
                        .put("iss", "https://accounts.google.com")
                        .put("aud", serverClientId)
                        .put("sub", id)
                        .put("name", displayName)
                        .put("iat", now)
                        .put("exp", now + 3600);
                if (signInIntent.getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                    claims.put("email", email);
                }
                idToken = base64(new JSONObject().put("alg", "none").put("typ", "JWT")) + "." + base64(claims) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Intent()
                .putExtra(EXTRA_STATUS, Status.SUCCESS)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_DISPLAY_NAME, displayName)
                .putExtra(EXTRA_ID_TOKEN, idToken);
    }

    /** The activity result data of a sign-in the user backed out of (deliver it with Activity.RESULT_CANCELED). */
    public static Intent cancelled() {
        return new Intent().putExtra(EXTRA_STATUS, Status.SIGN_IN_CANCELLED);
    }

    private static String base64(JSONObject json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
