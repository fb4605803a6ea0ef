// Stand-in for the Facebook SDK: com.facebook.GraphRequest: answers the Graph paths "me" (the requested fields of the
// token's user) and "me/friends" from the users FacebookActivity signed in, on the main thread, without any network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        JSONObject user = FacebookActivity.userOfToken(accessToken == null ? null : accessToken.getToken());
        if (user == null) {
            return new GraphResponse(null, "Invalid OAuth access token.");
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            if (path.equals("me")) {
                String fields = parameters.getString("fields", "id,name");
                JSONObject answer = new JSONObject();
                for (String field : fields.split(",")) {
                    if (user.has(field.trim())) {
                        answer.put(field.trim(), user.get(field.trim()));
                    }
                }
                return new GraphResponse(answer, null);
            }
            if (path.equals("me/friends")) {
                JSONArray friends = FacebookActivity.friendsOf(user.getString("id"));
                return new GraphResponse(new JSONObject().put("data", friends)
                        .put("summary", new JSONObject().put("total_count", friends.length())), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(null, "Unknown path components: /" + path);
    }
}
