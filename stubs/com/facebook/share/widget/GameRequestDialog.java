// Stand-in for the Facebook SDK: com.facebook.share.widget.GameRequestDialog (+Result): sends a game request (gift); the
// request intent carries message, to, objectId and actionType, FacebookActivity.gameRequestResult(...) answers it.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    public static final class Result {

        private final List<String> requestRecipients;

        public Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, FacebookSdk.getCallbackRequestCodeOffset() + 4);
    }

    @Override
    protected Intent toRequest(GameRequestContent content) {
        return new Intent(FacebookActivity.ACTION_GAME_REQUEST)
                .putExtra("message", content.getMessage())
                .putExtra(FacebookActivity.EXTRA_TO, content.getTo())
                .putExtra("objectId", content.getObjectId())
                .putExtra("actionType", content.getActionType() == null ? null : content.getActionType().name());
    }

    @Override
    protected Result toResult(Intent data) {
        return new Result(data.getStringArrayListExtra(FacebookActivity.EXTRA_TO));
    }
}
