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
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.CommonBaseModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.remoteservice.IUser;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber1;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener1;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.Utils;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import java.util.HashMap;
import java.util.Map;

public class NaverUser implements IUser {

    private OAuthLogin mOAuthLoginModule;
    private OAuthLoginHandler mOAuthLoginHandler;
    private Activity mContext;

    //登录监听
    private IInnotechSDKLoginListener loginListener;
    private IInnotechSDKListener bindListener;
    private IInnotechSDKListener shareListener;
    private IInnotechSDKListener inviteListener;
    private boolean isBind;

    public NaverUser(Activity context) {
        mContext = context;
        initSDK();
    }

    public void initSDK() {
        mOAuthLoginModule = OAuthLogin.getInstance();
        mOAuthLoginModule.init(mContext, mContext.getString(R.string.naver_client_id), mContext.getString(R.string.naver_client_secret), mContext.getString(R.string.naver_client_name));

        mOAuthLoginHandler = new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    String accessToken = mOAuthLoginModule.getAccessToken(mContext);
                    JsonObject rd = new JsonObject();
                    rd.addProperty("id_token", accessToken);

                    if (isBind) {
                        isBind = false;
                        Map params = new HashMap<>();
                        params.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
                        ParamsUtils.setUserParams(params);
                        params.put("loginresult", rd.toString());
                        UserLoginServiceImpl.getInstance().bindNaver(new ProgressSubscriber1<HttpResultModel>(new SubscriberNextErrorListener1<HttpResultModel>() {
                                    @Override
                                    public void onNext(HttpResultModel accountInfo) {
                                        L.e("bindFacebook onNext");
                                        if (accountInfo.code == 200) {

                                            AccountModel accountModel = new AccountModel(ConstantsValues.userModel.getUsername(), ConstantsValues.userModel.getUsername(), null, 4, rd.toString(), 0, System.currentTimeMillis());
                                            Utils.saveOrUpdateUser(mContext, accountModel);

                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_success_bind_naver));
                                                bindListener.onResult(200, mContext.getString(R.string.uh_success_bind_naver));
                                            }
                                        } else if (accountInfo.code == 10400) {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_invalidate_refresh_token));
                                                bindListener.onResult(10400, mContext.getString(R.string.uh_invalidate_refresh_token));
                                            }
                                        } else if (accountInfo.code == 104047) {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_error_4047));
                                                bindListener.onResult(104047, mContext.getString(R.string.uh_error_4047));
                                            }
                                        } else if (accountInfo.code == 104048) {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_error_4048));
                                                bindListener.onResult(104048, mContext.getString(R.string.uh_error_4048));
                                            }
                                        } else if (accountInfo.code == 104049) {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_error_4049));
                                                bindListener.onResult(104049, mContext.getString(R.string.uh_error_4049));
                                            }
                                        } else {
                                            if (bindListener != null) {
                                                L.e(mContext.getString(R.string.uh_error_bind_naver));
                                                bindListener.onResult(400000, mContext.getString(R.string.uh_error_bind_naver));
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
                        params.put("loginresult", rd.toString());
                        UserLoginServiceImpl.getInstance().login(new ProgressSubscriber1<HttpResultModel<UserModel>>(new SubscriberNextErrorListener1<HttpResultModel<UserModel>>() {
                                    @Override
                                    public void onNext(HttpResultModel<UserModel> accountInfo) {
                                        if (accountInfo.code == 200) {
                                            ConstantsValues.userModel = accountInfo.data;
                                            AccountModel accountModel = new AccountModel(ConstantsValues.userModel.getUsername(), ConstantsValues.userModel.getUsername(), null, 4, rd.toString(), 0, System.currentTimeMillis());
                                            Utils.saveOrUpdateUser(mContext, accountModel);

                                            if (loginListener != null) {
                                                LoginResultModel loginResultModel = new LoginResultModel(ConstantsValues.userModel);
                                                loginListener.onLogin(200, mContext.getString(R.string.uh_success_login), loginResultModel);
                                            }
                                        } else {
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
                    String errorCode = mOAuthLoginModule.getLastErrorCode(mContext).getCode();
                    String errorDesc = mOAuthLoginModule.getLastErrorDesc(mContext);
                    if (isBind) {
                        isBind = false;
                        if (errorCode.equals("user_cancel")) {
                            bindListener.onResult(400004, "bind cancel");
                        }else {
                            bindListener.onResult(400000, "bind error");
                        }
                    }else {
                        if (errorCode.equals("user_cancel")) {
                            loginListener.onLogin(400004, "login cancel", null);
                        }else {
                            loginListener.onLogin(400000, "login error", null);
                        }
                    }
                }
            };
        };
    }

    @Override
    public void login() {
        mOAuthLoginModule.startOauthLoginActivity(mContext, mOAuthLoginHandler);
    }

    public void setLoginListener(IInnotechSDKLoginListener listener) {
        loginListener = listener;
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!connectionResult.isSuccess()) {
            if (loginListener != null) {
                L.e(mContext.getString(R.string.uh_error_connection_service));
                loginListener.onLogin(400003, mContext.getString(R.string.uh_error_connection_service), null);
            }

        }
    }

    public void bindNaver(IInnotechSDKListener listener) {
        bindListener = listener;
        isBind = true;
        login();
    }

    private class RequestApiTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String accessToken = mOAuthLoginModule.getAccessToken(mContext);
            String url = "https://openapi.naver.com/v1/nid/me";
            String at = mOAuthLoginModule.requestApi(mContext, accessToken, url);
            return at;
        }

        @Override
        protected void onPostExecute(String content) {
            Log.i("test", content);
        }
    }
}
