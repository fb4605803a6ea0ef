// Stand-in for the Facebook SDK: com.facebook.share.widget.AppInviteDialog (+Result): sends an app invite; the request
// intent carries applinkUrl and previewImageUrl, FacebookActivity.inviteResult() answers it.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
        super(activity, FacebookSdk.getCallbackRequestCodeOffset() + 7);
    }

    /** The stand-in's Facebook is always there. */
    public static boolean canShow() {
        return true;
    }

    @Override
    protected Intent toRequest(AppInviteContent content) {
        return new Intent(FacebookActivity.ACTION_APP_INVITE)
                .putExtra("applinkUrl", content.getApplinkUrl())
                .putExtra("previewImageUrl", content.getPreviewImageUrl());
    }

    @Override
    protected Result toResult(Intent data) {
        return new Result();
    }
}
