// Stand-in for the Facebook SDK: com.facebook.FacebookActivity, Facebook's side of login, share, invite and game requests.
// Nothing runs it: LoginManager and the dialogs start an intent for it with startActivityForResult, and a test answers
// that intent with Activity.RESULT_OK and a result built here (or RESULT_CANCELED, no data, for a cancel), which reaches
// the registered callback through CallbackManager.onActivityResult. The users signed in here are the ones the Graph
// requests (GraphRequest) answer about.
package com.facebook;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FacebookActivity {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";

    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_GRANTED = "granted_permissions";
    public static final String EXTRA_DECLINED = "declined_permissions";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_ERROR = "error";

    private static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();   // user id -> user
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();      // access token -> user id
    private static final Map<String, JSONArray> FRIENDS = new ConcurrentHashMap<>();  // user id -> friends

    private FacebookActivity() {
    }

    /**
     * The result of a login (the started intent) in which this user signed in: the permissions asked for are granted,
     * except "email" when the user has no email (null); the user gets a new access token.
     */
    public static Intent loginResult(Intent login, String userId, String name, String email) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> declined = new ArrayList<>();
        for (String permission : login.getStringArrayListExtra(EXTRA_PERMISSIONS)) {
            (email == null && permission.equals("email") ? declined : granted).add(permission);
        }
        try {
            JSONObject picture = new JSONObject().put("url",
                    "https://platform-lookaside.fbsbx.com/platform/profilepic/?asid=" + userId).put("is_silhouette", true);
            JSONObject user = new JSONObject()
                    .put("id", userId)
                    .put("name", name)
                    .put("picture", new JSONObject().put("data", picture))
                    .put("token_for_business", Base64.getUrlEncoder().withoutPadding()
                            .encodeToString(("business:" + userId).getBytes(StandardCharsets.UTF_8)));
            if (email != null) {
                user.put("email", email);
            }
            USERS.put(userId, user);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userId);
        return new Intent()
                .putExtra(EXTRA_ACCESS_TOKEN, token)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_NAME, name)
                .putStringArrayListExtra(EXTRA_GRANTED, granted)
                .putStringArrayListExtra(EXTRA_DECLINED, declined);
    }

    /** The result of a share the user posted. */
    public static Intent shareResult() {
        return new Intent();
    }

    /** The result of an app invite the user sent. */
    public static Intent inviteResult() {
        return new Intent();
    }

    /** The result of a game request (the started intent) the user sent: to these friends, or to whom the request named. */
    public static Intent gameRequestResult(Intent gameRequest, String... to) {
        ArrayList<String> recipients = new ArrayList<>(Arrays.asList(to));
        String named = gameRequest.getStringExtra(EXTRA_TO);
        if (recipients.isEmpty() && named != null) {
            recipients.addAll(Arrays.asList(named.split(",")));
        }
        return new Intent().putStringArrayListExtra(EXTRA_TO, recipients);
    }

    /** The result of a login or dialog that failed with this message. */
    public static Intent errorResult(String message) {
        return new Intent().putExtra(EXTRA_ERROR, message);
    }

    /** Makes two users friends (the friend list the Graph answers is otherwise empty). */
    public static void addFriend(String userId, String friendId, String friendName) {
        try {
            JSONObject friend = new JSONObject().put("id", friendId).put("name", friendName);
            FRIENDS.computeIfAbsent(userId, k -> new JSONArray()).put(friend);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject userOfToken(String token) {
        String userId = token == null ? null : TOKENS.get(token);
        return userId == null ? null : USERS.get(userId);
    }

    static JSONArray friendsOf(String userId) {
        JSONArray friends = FRIENDS.get(userId);
        return friends == null ? new JSONArray() : friends;
    }
}
