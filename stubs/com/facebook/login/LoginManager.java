// Stand-in for the Facebook SDK: com.facebook.login.LoginManager: starts the login (FacebookActivity) for a result and,
// when that result comes back through the CallbackManager, makes its user the current one and tells the callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class LoginManager {

    private static LoginManager instance;

    private final int requestCode = FacebookSdk.getCallbackRequestCodeOffset();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(requestCode, callback, this::toResult);
    }

    private LoginResult toResult(Intent data) {
        List<String> granted = data.getStringArrayListExtra(FacebookActivity.EXTRA_GRANTED);
        List<String> declined = data.getStringArrayListExtra(FacebookActivity.EXTRA_DECLINED);
        String userId = data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
        AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN),
                userId, granted, declined);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(data.getStringExtra(FacebookActivity.EXTRA_NAME)));
        return new LoginResult(token, new HashSet<>(granted), new HashSet<>(declined));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        Intent login = new Intent(FacebookActivity.ACTION_LOGIN)
                .setClassName(activity, FacebookActivity.class.getName())
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(login, requestCode);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
