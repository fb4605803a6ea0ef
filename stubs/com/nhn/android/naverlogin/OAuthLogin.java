// Stand-in for the Naver login SDK: com.nhn.android.naverlogin.OAuthLogin. There is no Naver login screen: how the next
// sign-in ends is set beforehand with answerNextLogin(id, name, email) or failNextLogin(code, description); with nothing
// set it ends as the user cancelling (user_cancel). The handler hears the end on its own looper; requestApi answers
// "https://openapi.naver.com/v1/nid/me" with the profile of the token's user, locally.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OAuthLogin {

    private static final String PROFILE_API = "https://openapi.naver.com/v1/nid/me";

    private static OAuthLogin instance;
    private static final Map<String, JSONObject> PROFILES = new ConcurrentHashMap<>(); // access token -> profile

    // how the next sign-in ends
    private static JSONObject nextProfile;
    private static OAuthErrorCode nextErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
    private static String nextErrorDesc = "user cancelled";

    private String clientId;
    private String accessToken;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private String lastErrorDesc = "";

    public static synchronized OAuthLogin getInstance() {
        if (instance == null) {
            instance = new OAuthLogin();
        }
        return instance;
    }

    /** The next sign-in succeeds as this Naver user (email may be null). */
    public static synchronized void answerNextLogin(String id, String name, String email) {
        try {
            nextProfile = new JSONObject().put("id", id).put("name", name).put("nickname", name);
            if (email != null) {
                nextProfile.put("email", email);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next sign-in fails with this error (e.g. OAuthErrorCode.CLIENT_USER_CANCEL). */
    public static synchronized void failNextLogin(OAuthErrorCode code, String description) {
        nextProfile = null;
        nextErrorCode = code;
        nextErrorDesc = description;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        JSONObject profile;
        synchronized (OAuthLogin.class) {
            profile = nextProfile;
            if (clientId == null || clientId.isEmpty()) {
                profile = null;
                lastErrorCode = OAuthErrorCode.SERVER_ERROR_INVALID_REQUEST;
                lastErrorDesc = "client_id is missing: init was not called";
            } else {
                lastErrorCode = profile == null ? nextErrorCode : OAuthErrorCode.NONE;
                lastErrorDesc = profile == null ? nextErrorDesc : "";
            }
            failNextLogin(OAuthErrorCode.CLIENT_USER_CANCEL, "user cancelled");
        }
        if (profile != null) {
            accessToken = "AAAA" + UUID.randomUUID().toString().replace("-", "");
            PROFILES.put(accessToken, profile);
        }
        handler.sendEmptyMessage(profile != null ? 1 : 0);
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    /** The body Naver's API answers; only the profile API is known here, anything else answers null (no network). */
    public String requestApi(Context context, String accessToken, String url) {
        if (!PROFILE_API.equals(url)) {
            return null;
        }
        JSONObject profile = accessToken == null ? null : PROFILES.get(accessToken);
        try {
            if (profile == null) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", profile).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
