package com.belvitec.innotechgamesdk.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.R;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.listeners.UHSDKFacebookFirendsListener;
import com.belvitec.innotechgamesdk.listeners.UHSDKGiftListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.CommonBaseModel;
import com.belvitec.innotechgamesdk.model.FBLoginResult;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.remoteservice.IUser;
import com.belvitec.innotechgamesdk.subscribers.ProgressThrowableSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextThrowableListener;
import com.belvitec.innotechgamesdk.util.ImageFactory;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.SPUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook登录及分享信息
 */
public class FacebookUser implements IUser {

    private Activity context;

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private AppInviteDialog inviteDialog;
    private GameRequestDialog giftDialog;

    private LoginManager loginManager;


    private IInnotechSDKListener shareListener;
    private IInnotechSDKListener inviteListener;
    private UHSDKGiftListener uhsdkGiftListener;

    private List<String> permissions;

    private IInnotechSDKLoginListener loginListener;
    private IInnotechSDKListener bindListener;
    private boolean isBind;

    public FacebookUser(Activity context) {
        this.context = context;
        initSDK();
    }

    public void initSDK() {

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(context);
        inviteDialog = new AppInviteDialog(context);

        getLoginManager().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                getLoginInfo(accessToken, loginResult);
            }

            @Override
            public void onCancel() {
                if (isBind) {
                    isBind = false;
                    if (bindListener != null) {
                        bindListener.onResult(SDKCode.CANCEL, "bind cancel");
                    }
                } else if (loginListener != null) {
                    L.e("facebook取消登录！");
                    loginListener.onLogin(SDKCode.CANCEL, "login cancel", null);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (isBind) {
                    isBind = false;
                    if (bindListener != null) {
                        bindListener.onResult(SDKCode.ERROR, "bind error");
                    }
                } else if (loginListener != null) {
                    L.e("facebook onError:" + error.getMessage());
                    InnotechMethod.sdklog(context, "facebook_user", "facebook onError:" + error.getMessage());
                    loginListener.onLogin(SDKCode.ERROR, "login error", null);
                }
            }
        });

        permissions = Arrays.asList("email", "public_profile");

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                L.e("shareDialog onSuccess");
                if (shareListener != null) {
                    shareListener.onResult(SDKCode.SUCCESS, "shareDialog success");
                }
            }

            @Override
            public void onCancel() {
                L.e("shareDialog onCancel");
                if (shareListener != null) {
                    shareListener.onResult(SDKCode.CANCEL, "shareDialog cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                L.e("shareDialog onError:" + error.getMessage());
                if (shareListener != null) {
                    shareListener.onResult(SDKCode.ERROR, "shareDialog error");
                }
            }
        });

        inviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {

            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                L.e("inviteDialog onSuccess");
                if (inviteListener != null) {
                    inviteListener.onResult(SDKCode.SUCCESS, "invite success");
                }
            }

            @Override
            public void onCancel() {
                L.e("inviteDialog onCancel");
                if (inviteListener != null) {
                    inviteListener.onResult(SDKCode.CANCEL, "invite cancel");
                }
            }

            @Override
            public void onError(FacebookException e) {
                L.e("inviteDialog onError:" + e.getMessage());
                if (inviteListener != null) {
                    inviteListener.onResult(SDKCode.ERROR, "invite error");
                }
            }
        });


        giftDialog = new GameRequestDialog(context);
        giftDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                L.e("giftDialog onSuccess");
                if (uhsdkGiftListener != null) {
                    uhsdkGiftListener.onResult(SDKCode.SUCCESS, "send gift success", result);
                }
            }

            @Override
            public void onCancel() {
                L.e("giftDialog onCancel");
                if (uhsdkGiftListener != null) {
                    uhsdkGiftListener.onResult(SDKCode.CANCEL, "send gift error", null);
                }
            }

            @Override
            public void onError(FacebookException error) {
                L.e("giftDialog onError");
                if (uhsdkGiftListener != null) {
                    uhsdkGiftListener.onResult(SDKCode.ERROR, "send gift cancel", null);
                }
            }
        });
    }

    @Override
    public void login() {
        getLoginManager().logOut();
        getLoginManager().logInWithReadPermissions(context, permissions);
    }

    public void logout() {
        String logout = context.getResources().getString(R.string.com_facebook_loginview_log_out_action);
        String cancel = context.getResources().getString(R.string.com_facebook_loginview_cancel_action);
        Profile profile = Profile.getCurrentProfile();
        String message;
        if (profile != null && profile.getName() != null) {
            message = String.format(context.getResources()
                            .getString(R.string.com_facebook_loginview_logged_in_as),
                    profile.getName());
        } else {
            message = context.getResources().getString(R.string.com_facebook_loginview_logged_in_using_facebook);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(true).setPositiveButton(logout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getLoginManager().logOut();
            }
        }).setNegativeButton(cancel, null);
        builder.create().show();
    }

    public void getLoginInfo(AccessToken accessToken, final LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (null != object) {
                    final String id = object.optString("id");
                    final String name = object.optString("name");
                    final String email = object.optString("email");
                    String picture = object.optString("picture");
                    String tokenForBusiness = object.optString("token_for_business");
                    String url = "";
                    if (!TextUtils.isEmpty(picture)) {
                        JSONObject pictureJson = null;
                        try {
                            pictureJson = new JSONObject(picture);
                            JSONObject data = pictureJson.getJSONObject("data");
                            url = data.getString("url");
                        } catch (JSONException e) {
                            url = "";
                        }
                    }
                    SPUtils.put(context, "platform_name", name);
                    SPUtils.put(context, "platform_head_url", url);

                    FBLoginResult result = new FBLoginResult(loginResult);
                    result.setUsermail(email);
                    result.setTokenForBusiness(tokenForBusiness);
                    final String loginResultJson = new Gson().toJson(result);
                    if (isBind == true) {
                        isBind = false;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
                        ParamsUtils.setUserParams(params);
                        params.put("loginresult", loginResultJson);
                        UserLoginServiceImpl.getInstance().bindFacebook(new ProgressThrowableSubscriber<HttpResultModel>(new SubscriberNextThrowableListener<HttpResultModel>() {
                            @Override
                            public void onNext(HttpResultModel model) {
                                L.e("bindFacebook onNext");
                                if (model.code == SDKCode.SUCCESS) {
                                    Utils.saveOrUpdateUser(context, new AccountModel(id, name, null, 3, loginResultJson, 0, System.currentTimeMillis()));
                                    if (bindListener != null) {
                                        L.e(context.getString(com.belvitec.innotechgamesdk.R.string.uh_success_bind_facebook));
                                        bindListener.onResult(SDKCode.SUCCESS, context.getString(com.belvitec.innotechgamesdk.R.string.uh_success_bind_facebook));
                                    }
                                } else if (model.code == SDKCode.INVALIDATE_TOKEN) {
                                    if (bindListener != null) {
                                        L.e(context.getString(com.belvitec.innotechgamesdk.R.string.uh_invalidate_refresh_token));
                                        bindListener.onResult(SDKCode.INVALIDATE_TOKEN, context.getString(com.belvitec.innotechgamesdk.R.string.uh_invalidate_refresh_token));
                                    }
                                } else if (model.code == SDKCode.ERROR_4047) {
                                    if (bindListener != null) {
                                        L.e(context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_4047));
                                        bindListener.onResult(SDKCode.ERROR_4047, context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_4047));
                                    }
                                } else if (model.code == SDKCode.ERROR_4048) {
                                    if (bindListener != null) {
                                        L.e(context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_4048));
                                        bindListener.onResult(SDKCode.ERROR_4048, context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_4048));
                                    }
                                } else if (model.code == SDKCode.ERROR_4049) {
                                    if (bindListener != null) {
                                        L.e(context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_4049));
                                        bindListener.onResult(SDKCode.ERROR_4049, context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_4049));
                                    }
                                } else {
                                    if (bindListener != null) {
                                        L.e(context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_bind_facebook));
                                        bindListener.onResult(SDKCode.ERROR, context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_bind_facebook));
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                InnotechMethod.dealErrorNoToast(context, e, bindListener, context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_bind_facebook));
                            }
                        }, context), params);
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
                        params.put("usertype", "3");
                        params.put("loginresult", loginResultJson);
                        UserLoginServiceImpl.getInstance().login(new ProgressThrowableSubscriber<HttpResultModel<UserModel>>(new SubscriberNextThrowableListener<HttpResultModel<UserModel>>() {
                            @Override
                            public void onNext(HttpResultModel<UserModel> model) {
                                if(model.code == SDKCode.SUCCESS) {
                                    ConstantsValues.userModel = model.data;
                                    Utils.saveOrUpdateUser(context, new AccountModel(id, name, null, 3, loginResultJson, 0, System.currentTimeMillis()));
                                    if(loginListener != null){
                                        LoginResultModel result = new LoginResultModel(ConstantsValues.userModel);
                                        loginListener.onLogin(SDKCode.SUCCESS, context.getString(com.belvitec.innotechgamesdk.R.string.uh_success_login), result);
                                    }
                                }else{
                                    InnotechMethod.dealError(context, model.code, loginListener);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                InnotechMethod.dealErrorNoToast(context, e, loginListener, context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_facebook_login));
                            }
                        }, context), params);
                    }
                } else if (isBind) {
                    isBind = false;
                    if (bindListener != null) {
                        bindListener.onResult(SDKCode.ERROR, context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_bind_facebook));
                    }
                } else if (loginListener != null) {
                    loginListener.onLogin(SDKCode.ERROR, context.getString(com.belvitec.innotechgamesdk.R.string.uh_error_facebook_login), null);
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture,token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e("FacebookUser：onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setLoginListener(IInnotechSDKLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setShareListener(IInnotechSDKListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setInviteListener(IInnotechSDKListener inviteListener) {
        this.inviteListener = inviteListener;
    }


    public void setUhsdkGiftListener(UHSDKGiftListener uhsdkGiftListener) {
        this.uhsdkGiftListener = uhsdkGiftListener;
    }

    public void share(String title, String description, String url, String imageUrl) {
        boolean canShow = ShareDialog.canShow(ShareLinkContent.class);
        if (canShow) {

            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            if (!TextUtils.isEmpty(description)) {
                builder.setContentDescription(description);
            }
            if (!TextUtils.isEmpty(url)) {
                builder.setContentUrl(Uri.parse(url));
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                builder.setImageUrl(Uri.parse(imageUrl));
            }
            ShareLinkContent content = builder.build();
            shareDialog.show(content);
        }
    }


    public void share(String path, String url) {
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        if (!TextUtils.isEmpty(path)) {
            Bitmap image = ImageFactory.getBitmap(path);
            SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
            builder.addPhoto(photo);
        }

        if(!TextUtils.isEmpty(url)){
            builder.setContentUrl(Uri.parse(url));
        }
        SharePhotoContent content = builder.build();
        shareDialog.show(content);
    }

    public void invite(String appLinkUrl, String previewImageUrl) {
        boolean canShow = AppInviteDialog.canShow();
        if (canShow) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            inviteDialog.show(content);
        }
    }

    public void bindFacebook(final IInnotechSDKListener bindListener) {
        this.bindListener = bindListener;
        isBind = true;
        login();
    }

    public void sendGift(String message) {
        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        GameRequestContent content = builder.build();
        giftDialog.show(content);
    }

    /**
     * @param message  消息内容
     * @param to       给谁赠送礼物
     * @param objectId 图片的ID
     */
    public void sendGift(String message, String to, String objectId) {
        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        builder.setActionType(GameRequestContent.ActionType.SEND);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(to)) {
            builder.setTo(to);
        }
        if (!TextUtils.isEmpty(objectId)) {
            builder.setObjectId(objectId);
        }

        GameRequestContent content = builder.build();
        giftDialog.show(content);
    }

    public void getFirends(final UHSDKFacebookFirendsListener listener){
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        L.e(response.toString());
                        JSONObject object = response.getJSONObject();
                        if(listener != null && object != null){
                            listener.onResult(SDKCode.SUCCESS,"firends success",object.toString());
                        }else if(listener != null){
                            listener.onResult(SDKCode.ERROR,"firends error",null);
                        }
                    }
                });
        request.executeAsync();
    }
}
