/*
 * Signs a player in with a Google account, or links one to the current account, and passes the
 * outcome to SDK listeners. The constructor builds a GoogleApiClient. login opens the sign-in
 * screen, and its answer only arrives if the host activity feeds it back through onActivityResult.
 * The isBind flag, set by bindGoogle, decides whether the returned ID token goes to the bind
 * endpoint or the login endpoint, and it is cleared once the answer is handled. When the activity
 * is not a FragmentActivity, the host must also forward onStart and onStop so the client is
 * connected and disconnected by hand.
 */
package com.belvitec.innotechgamesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.apiservice.InnotechMethod;
import com.belvitec.innotechgamesdk.apiservice.UserLoginServiceImpl;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.CommonBaseModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.remoteservice.IUser;
import com.belvitec.innotechgamesdk.subscribers.ProgressThrowableSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextThrowableListener;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class GoogleUser implements IUser,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Host activity, used to start the sign-in screen, read string resources and drive the
     * progress subscribers.
     */
    private Activity context;
    private GoogleApiClient mGoogleApiClient;
    private IInnotechSDKLoginListener loginListener;
    private IInnotechSDKListener bindListener;
    /**
     * True from bindGoogle until the next successful or failed RC_SIGN_IN result is handled; sends
     * that result down the bind path instead of login.
     */
    private boolean isBind;
    /**
     * True when a FragmentActivity manages the client's connection, in which case onStart and
     * onStop do nothing.
     */
    private boolean isAuto;

    public GoogleUser(Activity context) {
        this.context = context;
        initSDK();
    }

    public void initSDK() {
        // Requests an ID token for the server client id held in resources, plus the email; that
        // token is what the backend later receives as id_token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.server_client_id))
                .requestEmail()
                .build();

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);

        // With enableAutoManage, the FragmentActivity connects and disconnects the client along
        // with its own lifecycle and reports failures here. Otherwise only the failure listener is
        // attached, and connecting is left to onStart and onStop.
        if (context instanceof FragmentActivity) {
            isAuto = true;
            builder.enableAutoManage((FragmentActivity) context, this);
        }else {
            isAuto = false;
            builder.addOnConnectionFailedListener(this);
        }

        mGoogleApiClient = builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
    }

    @Override
    public void login() {
        // The result comes back to the host activity with request code RC_SIGN_IN, so sign-in only
        // completes if the host passes it on to onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        context.startActivityForResult(signInIntent, SDKCode.RC_SIGN_IN);
    }

    /**
     * Needed only for a client that is not auto-managed; call it from the host activity's onStart.
     */
    public void onStart() {
        if(!isAuto)
            mGoogleApiClient.connect();
    }

    /**
     * Call it from the host activity's onStop; it disconnects only a manually managed client that
     * is currently connected.
     */
    public void onStop() {
        if(!isAuto) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * 获取结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        L.e("GoogleUser：onActivityResult("+ requestCode + "," + resultCode + "," + data);
        // Results with any other request code are ignored, so the host can forward every activity
        // result here.
        if (requestCode == SDKCode.RC_SIGN_IN) {//谷歌登录返回的requestCode
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if(result.isSuccess()){
                final GoogleSignInAccount acct = result.getSignInAccount();
                final JsonObject loginResult = new JsonObject();
                // Only the ID token is sent to the server, wrapped as {"id_token": ...} and passed
                // as the loginresult parameter.
                loginResult.addProperty("id_token", acct.getIdToken());

                if (isBind) {
                    // Cleared before the request so a later login is not handled as a bind,
                    // whatever the server answers.
                    isBind = false;
                    Map params = new HashMap<>();
                    params.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
                    // Unlike the login request, the bind request adds the current user's
                    // parameters on top of the common block, so the server knows which account to
                    // link.
                    ParamsUtils.setUserParams(params);
                    params.put("loginresult", loginResult.toString());
                    UserLoginServiceImpl.getInstance().bindGoogle(new ProgressThrowableSubscriber<HttpResultModel>(new SubscriberNextThrowableListener<HttpResultModel>(){
                                @Override
                                public void onNext(HttpResultModel accountInfo) {
                                    L.e("bindGoogle onNext");
                                    // Each known server code reaches bindListener with its own
                                    // message; any other code becomes a generic ERROR with the
                                    // bind-failure message.
                                    if (accountInfo.code == SDKCode.SUCCESS) {

                                        // The local record uses the Google account id and display
                                        // name, type 2 (the same value sent as usertype on login),
                                        // and the login result JSON.
                                        AccountModel accountModel = new AccountModel(acct.getId(), acct.getDisplayName(), null, 2, loginResult.toString(), 0, System.currentTimeMillis());
                                        Utils.saveOrUpdateUser(context, accountModel);

                                        if (bindListener != null) {
                                            L.e(context.getString(R.string.uh_success_bind_google));
                                            bindListener.onResult(SDKCode.SUCCESS, context.getString(R.string.uh_success_bind_google));
                                        }
                                    } else if (accountInfo.code == SDKCode.INVALIDATE_TOKEN) {
                                        if (bindListener != null) {
                                            L.e(context.getString(R.string.uh_invalidate_refresh_token));
                                            bindListener.onResult(SDKCode.INVALIDATE_TOKEN, context.getString(R.string.uh_invalidate_refresh_token));
                                        }
                                    } else if (accountInfo.code == SDKCode.ERROR_4047) {
                                        if (bindListener != null) {
                                            L.e(context.getString(R.string.uh_error_4047));
                                            bindListener.onResult(SDKCode.ERROR_4047, context.getString(R.string.uh_error_4047));
                                        }
                                    } else if (accountInfo.code == SDKCode.ERROR_4048) {
                                        if (bindListener != null) {
                                            L.e(context.getString(R.string.uh_error_4048));
                                            bindListener.onResult(SDKCode.ERROR_4048, context.getString(R.string.uh_error_4048));
                                        }
                                    } else if (accountInfo.code == SDKCode.ERROR_4049) {
                                        if (bindListener != null) {
                                            L.e(context.getString(R.string.uh_error_4049));
                                            bindListener.onResult(SDKCode.ERROR_4049, context.getString(R.string.uh_error_4049));
                                        }
                                    } else {
                                        if (bindListener != null) {
                                            L.e(context.getString(R.string.uh_error_bind_google));
                                            bindListener.onResult(SDKCode.ERROR, context.getString(R.string.uh_error_bind_google));
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    InnotechMethod.dealErrorNoToast(context, e, bindListener, context.getString(R.string.uh_error_bind_google));
                                }
                            }, context), params);
                }else {
                    Map params = new HashMap<>();
                    params.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
                    params.put("usertype", "2");
                    params.put("loginresult", loginResult.toString());
                    UserLoginServiceImpl.getInstance().login(new ProgressThrowableSubscriber<HttpResultModel<UserModel>>(new SubscriberNextThrowableListener<HttpResultModel<UserModel>>() {
                        @Override
                        public void onNext(HttpResultModel<UserModel> accountInfo) {
                            if (accountInfo.code == SDKCode.SUCCESS) {
                                // The server's user model is stored globally first, because the
                                // LoginResultModel built below reads it from there.
                                ConstantsValues.userModel = accountInfo.data;

                                AccountModel accountModel = new AccountModel(acct.getId(), acct.getDisplayName(), null, 2, loginResult.toString(), 0, System.currentTimeMillis());
                                Utils.saveOrUpdateUser(context, accountModel);

                                if (loginListener != null) {
                                    LoginResultModel loginResultModel = new LoginResultModel(ConstantsValues.userModel);
                                    loginListener.onLogin(SDKCode.SUCCESS, context.getString(R.string.uh_success_login), loginResultModel);
                                }
                            } else {
                                // InnotechMethod.dealError turns any non-success code into a
                                // report to loginListener.
                                InnotechMethod.dealError(context, accountInfo.code, loginListener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            InnotechMethod.dealErrorNoToast(context, e, loginListener, context.getString(R.string.uh_error_google_signin));
                        }
                    }, context), params);
                }
            }else if (isBind) {
                isBind = false;
                if (bindListener != null) {
                    L.e(context.getString(R.string.uh_error_bind_google));
                    bindListener.onResult(SDKCode.ERROR, context.getString(R.string.uh_error_bind_google));
                }
            }else {
                if (loginListener != null) {
                    L.e(context.getString(R.string.uh_error_google_signin));
                    // The status text, or an empty string when there is none, is written to the
                    // SDK log to record why sign-in failed.
                    String status = "";
                    if (result.getStatus() !=null) {
                        status = result.getStatus().toString();
                    }
                    InnotechMethod.sdklog(context, "google_user", "GoogleSignInResult error:" + status);
                    loginListener.onLogin(SDKCode.ERROR, context.getString(R.string.uh_error_google_signin), null);
                }
            }
        }
    }

    public void setLoginListener(IInnotechSDKLoginListener listener) {
        loginListener = listener;
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Asks the client to reconnect straight away after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures go to loginListener with code 400003 and the connection-error message; nothing
        // is sent to bindListener.
        if (!connectionResult.isSuccess()) {
            if (loginListener != null) {
                L.e(context.getString(R.string.uh_error_connection_service));
                loginListener.onLogin(400003, context.getString(R.string.uh_error_connection_service), null);
            }

        }
    }

    /**
     * Stores the listener and sets isBind, then opens the same sign-in screen as login, so the
     * result is routed to the bind request.
     */
    public void bindGoogle(IInnotechSDKListener listener) {
        bindListener = listener;
        isBind = true;
        login();
    }
}
