// Stand-in for the Facebook SDK: com.facebook.CallbackManager (+Factory): hands an activity result to the login or dialog
// callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {

    private interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /**
     * A cancelled result goes to onCancel, one without data or with FacebookActivity's error to onError,
     * any other to onSuccess with what result makes of it.
     */
    public <RESULT> void registerCallback(int requestCode, final FacebookCallback<RESULT> callback,
            final Function<Intent, RESULT> result) {
        callbacks.put(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (data == null || data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data == null ? "Null result"
                        : data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
            } else {
                callback.onSuccess(result.apply(data));
            }
        });
    }

    /** True when the result was one of Facebook's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
