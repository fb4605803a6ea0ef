/*
 * Signs a player in through the Naver OAuth login module, or links a Naver account to the current
 * one, and passes the outcome to SDK listeners. The constructor sets up the module with the client
 * id, secret and name from resources and builds a single handler. login opens the Naver login
 * screen, and the module calls that handler when it ends. On success the handler sends the access
 * token to the backend: to the bind endpoint if bindNaver set isBind, otherwise to the login
 * endpoint with user type 4. On failure it reports CANCEL for a user cancel and ERROR otherwise,
 * to whichever listener isBind selects.
 */
package com.belvitec.innotechgamesdk.plugin;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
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
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.util.HashMap;
import java.util.Map;

public class NaverUser implements IUser {

    /**
     * Shared instance from OAuthLogin.getInstance(), set up in initSDK before any login.
     */
    private OAuthLogin mOAuthLoginModule;
    private OAuthLoginHandler mOAuthLoginHandler;
    private Activity mContext;

    //登录监听
    private IInnotechSDKLoginListener loginListener;
    private IInnotechSDKListener bindListener;
    private IInnotechSDKListener shareListener;
    private IInnotechSDKListener inviteListener;
    /**
     * Set by bindNaver and cleared in the handler when the result arrives; selects bind or login
     * handling.
     */
    private boolean isBind;

    public NaverUser(Activity context) {
        mContext = context;
        initSDK();
    }

    public void initSDK() {
        mOAuthLoginModule = OAuthLogin.getInstance();
        mOAuthLoginModule.init(mContext, mContext.getString(R.string.naver_client_id), mContext.getString(R.string.naver_client_secret), mContext.getString(R.string.naver_client_name));

        // One handler serves both login and bind; which path runs depends only on isBind when the
        // module calls it.
        mOAuthLoginHandler = new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    // The access token, not an ID token, is what gets sent under the id_token key
                    // of loginresult.
                    String accessToken = mOAuthLoginModule.getAccessToken(mContext);
                    JsonObject loginResult = new JsonObject();
                    loginResult.addProperty("id_token", accessToken);

                    if (isBind) {
                        // Reset before the request so a following login is not handled as a bind.
                        isBind = false;
                        Map params = new HashMap<>();
                        params.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
                        // Adds the current user's parameters so the server knows which account to
                        // attach the Naver login to.
                        ParamsUtils.setUserParams(params);
                        params.put("loginresult", loginResult.toString());
                        UserLoginServiceImpl.getInstance().bindNaver(new ProgressThrowableSubscriber<HttpResultModel>(new SubscriberNextThrowableListener<HttpResultModel>() {
                                    @Override
                                    public void onNext(HttpResultModel accountInfo) {
                                        L.e("bindFacebook onNext");
                                        // Known server codes are each passed to bindListener with
                                        // their own message; anything else becomes ERROR with the
                                        // bind-failure message.
                                        if (accountInfo.code == SDKCode.SUCCESS) {

                                            // The local record uses the username of the user
                                            // already held in ConstantsValues.userModel as both id
                                            // and name, with type 4 and the login result JSON.
                                            AccountModel accountModel = new AccountModel(ConstantsValues.userModel.getUsername(), ConstantsValues.userModel.getUsername(), null, 4, loginResult.toString(), 0, System.currentTimeMillis());
                                            Utils.saveOrUpdateUser(mContext, accountModel);

                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_success_bind_naver));
                                                bindListener.onResult(SDKCode.SUCCESS, mContext.getString(R.string.uh_success_bind_naver));
                                            }
                                        } else if (accountInfo.code == SDKCode.INVALIDATE_TOKEN) {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_invalidate_refresh_token));
                                                bindListener.onResult(SDKCode.INVALIDATE_TOKEN, mContext.getString(R.string.uh_invalidate_refresh_token));
                                            }
                                        } else if (accountInfo.code == SDKCode.ERROR_4047) {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_error_4047));
                                                bindListener.onResult(SDKCode.ERROR_4047, mContext.getString(R.string.uh_error_4047));
                                            }
                                        } else if (accountInfo.code == SDKCode.ERROR_4048) {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_error_4048));
                                                bindListener.onResult(SDKCode.ERROR_4048, mContext.getString(R.string.uh_error_4048));
                                            }
                                        } else if (accountInfo.code == SDKCode.ERROR_4049) {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_error_4049));
                                                bindListener.onResult(SDKCode.ERROR_4049, mContext.getString(R.string.uh_error_4049));
                                            }
                                        } else {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_error_bind_naver));
                                                bindListener.onResult(SDKCode.ERROR, mContext.getString(R.string.uh_error_bind_naver));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        InnotechMethod.dealErrorNoToast(mContext, e, bindListener, mContext.getString(R.string.uh_error_bind_naver));
                                    }
                                }, mContext), params);
                    }else {
                        Map params = new HashMap<>();
                        params.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
                        params.put("usertype", "4");
                        params.put("loginresult", loginResult.toString());
                        UserLoginServiceImpl.getInstance().login(new ProgressThrowableSubscriber<HttpResultModel<UserModel>>(new SubscriberNextThrowableListener<HttpResultModel<UserModel>>() {
                                    @Override
                                    public void onNext(HttpResultModel<UserModel> accountInfo) {
                                        if (accountInfo.code == SDKCode.SUCCESS) {
                                            // Stored first, since both the account record and the
                                            // LoginResultModel below read
                                            // ConstantsValues.userModel.
                                            ConstantsValues.userModel = accountInfo.data;
                                            AccountModel accountModel = new AccountModel(ConstantsValues.userModel.getUsername(), ConstantsValues.userModel.getUsername(), null, 4, loginResult.toString(), 0, System.currentTimeMillis());
                                            Utils.saveOrUpdateUser(mContext, accountModel);

                                            if (loginListener != null) {
                                                LoginResultModel loginResultModel = new LoginResultModel(ConstantsValues.userModel);
                                                loginListener.onLogin(SDKCode.SUCCESS, mContext.getString(R.string.uh_success_login), loginResultModel);
                                            }
                                        } else {
                                            // dealError maps the server's code to a report for
                                            // loginListener.
                                            InnotechMethod.dealError(mContext, accountInfo.code, loginListener);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        InnotechMethod.dealErrorNoToast(mContext, e, loginListener, mContext.getString(R.string.uh_error_naver_login));
                                    }
                                }, mContext), params);

                    }
                } else {
                    // The module's last error code separates a user cancel from other failures. A
                    // code of "user_cancel" yields CANCEL with "login cancel" or "bind cancel";
                    // any other code yields ERROR with "login error" or "bind error".
                    String errorCode = mOAuthLoginModule.getLastErrorCode(mContext).getCode();
                    String errorDesc = mOAuthLoginModule.getLastErrorDesc(mContext);
                    if (isBind) {
                        isBind = false;
                        // The listeners on this path are called without a null check, so bindNaver
                        // or setLoginListener must have supplied one before login starts.
                        if (errorCode.equals("user_cancel")) {
                            bindListener.onResult(SDKCode.CANCEL, "bind cancel");
                        }else {
                            bindListener.onResult(SDKCode.ERROR, "bind error");
                        }
                    }else {
                        if (errorCode.equals("user_cancel")) {
                            loginListener.onLogin(SDKCode.CANCEL, "login cancel", null);
                        }else {
                            loginListener.onLogin(SDKCode.ERROR, "login error", null);
                        }
                    }
                }
            };
        };
    }

    @Override
    public void login() {
        // Opens the Naver login screen; the result arrives on mOAuthLoginHandler rather than
        // through onActivityResult.
        mOAuthLoginModule.startOauthLoginActivity(mContext, mOAuthLoginHandler);
    }

    public void setLoginListener(IInnotechSDKLoginListener listener) {
        loginListener = listener;
    }

    /**
     * When the result is not a success, reports code 400003 with the connection-error message to
     * loginListener, if one is set.
     */
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!connectionResult.isSuccess()) {
            if (loginListener != null) {
                L.e(mContext.getString(R.string.uh_error_connection_service));
                loginListener.onLogin(400003, mContext.getString(R.string.uh_error_connection_service), null);
            }

        }
    }

    /**
     * Opens the same screen as login; setting isBind first makes the handler send the token to the
     * bind endpoint.
     */
    public void bindNaver(IInnotechSDKListener listener) {
        bindListener = listener;
        isBind = true;
        login();
    }

    /**
     * Off the main thread, reads the current access token and passes it to the module's requestApi
     * for a profile request; onPostExecute only writes the response text to the log.
     */
    private class RequestApiTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String accessToken = mOAuthLoginModule.getAccessToken(mContext);
            String url = "https://openapi.naver.com/v1/nid/me";
            return mOAuthLoginModule.requestApi(mContext, accessToken, url);
        }

        @Override
        protected void onPostExecute(String content) {
            Log.i("test", content);
        }
    }
}
