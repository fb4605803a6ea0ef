// Stand-in for the Facebook SDK: com.facebook.internal.FacebookDialogBase, what ShareDialog, AppInviteDialog and
// GameRequestDialog share: show starts the dialog (FacebookActivity) for a result carrying the content, and the result,
// back through the CallbackManager, goes to the registered callback.
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private final Activity activity;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        FacebookSdk.sdkInitialize(activity);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(requestCode, callback, this::toResult);
    }

    public void show(CONTENT content) {
        Intent request = toRequest(content).setClassName(activity, FacebookActivity.class.getName());
        activity.startActivityForResult(request, requestCode);
    }

    /** The dialog's intent, its action and the content's fields as extras. */
    protected abstract Intent toRequest(CONTENT content);

    protected abstract RESULT toResult(Intent data);
}
