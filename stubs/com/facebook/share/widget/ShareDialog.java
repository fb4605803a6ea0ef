// Stand-in for the Facebook SDK: com.facebook.share.widget.ShareDialog: shares a link or photos; the request intent carries
// the content (contentUrl, contentTitle, contentDescription, imageUrl or photos), FacebookActivity.shareResult() answers it.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(activity, FacebookSdk.getCallbackRequestCodeOffset() + 1);
    }

    /** Both kinds of content can be shown: the stand-in's Facebook is always there. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    @Override
    protected Intent toRequest(ShareContent content) {
        Intent request = new Intent(FacebookActivity.ACTION_SHARE).putExtra("contentUrl", content.getContentUrl());
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            request.putExtra("contentTitle", link.getContentTitle())
                    .putExtra("contentDescription", link.getContentDescription())
                    .putExtra("imageUrl", link.getImageUrl());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<Bitmap> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(photo.getBitmap());
            }
            request.putParcelableArrayListExtra("photos", photos);
        }
        return request;
    }

    @Override
    protected Sharer.Result toResult(Intent data) {
        return new Sharer.Result();
    }
}
