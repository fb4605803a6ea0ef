/*
 * Static entry points the game calls to reach the SDK backend and to show the login and payment
 * UI. Most methods build a parameter map from a Gson-serialized common singleton plus the cached
 * user's token, uid and username. They send it through UserLoginServiceImpl or
 * UserPaymentServiceImpl with a subscriber, then turn the HttpResultModel code into an SDKCode and
 * a localized message for the caller's listener. Shared state lives in static ConstantsValues
 * fields and in the CommonModel, CommonExtraModel and CommonOrderModel singletons, which
 * setServerInfo keeps in step. Login comes first: most requests need ConstantsValues.userModel,
 * and createOrLoginRole then calls init, which restarts the heartbeat service.
 */
package com.belvitec.innotechgamesdk.apiservice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvitec.innotechgamesdk.InnotechSDK;
import com.belvitec.innotechgamesdk.R;
import com.belvitec.innotechgamesdk.constants.ConstantsValues;
import com.belvitec.innotechgamesdk.constants.SDKCode;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKBannerListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKLoginListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKObjectListener;
import com.belvitec.innotechgamesdk.listeners.IInnotechSDKPayListener;
import com.belvitec.innotechgamesdk.model.AccountModel;
import com.belvitec.innotechgamesdk.model.AppStartModel;
import com.belvitec.innotechgamesdk.model.BannerModel;
import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.CommonBaseModel;
import com.belvitec.innotechgamesdk.model.CommonBoardModel;
import com.belvitec.innotechgamesdk.model.CommonExtraModel;
import com.belvitec.innotechgamesdk.model.CommonModel;
import com.belvitec.innotechgamesdk.model.CommonOrderModel;
import com.belvitec.innotechgamesdk.model.CommonStartModel;
import com.belvitec.innotechgamesdk.model.FillOrdersModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.LoginResultModel;
import com.belvitec.innotechgamesdk.model.PayParamsModel;
import com.belvitec.innotechgamesdk.model.PayResultModel;
import com.belvitec.innotechgamesdk.model.ServerInfoModel;
import com.belvitec.innotechgamesdk.model.UserModel;
import com.belvitec.innotechgamesdk.service.AlarmService;
import com.belvitec.innotechgamesdk.subscribers.NoProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.ProgressSubscriber;
import com.belvitec.innotechgamesdk.subscribers.SubscriberNextErrorListener;
import com.belvitec.innotechgamesdk.util.ActivityUtils;
import com.belvitec.innotechgamesdk.util.AdjustUtil;
import com.belvitec.innotechgamesdk.util.AppsFlyerUtil;
import com.belvitec.innotechgamesdk.util.L;
import com.belvitec.innotechgamesdk.util.ParamsUtils;
import com.belvitec.innotechgamesdk.util.PreferencesUtils;
import com.belvitec.innotechgamesdk.util.Utils;
import com.belvitec.innotechgamesdk.view.ChooseLoginDialog;
import com.belvitec.innotechgamesdk.view.OceanPaymentDialog;
import com.belvitec.innotechgamesdk.view.PayDialog;
import com.belvitec.innotechgamesdk.view.QuickLoginDialog;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

/**
 * Holds no instance state and every member is static. The state it reads and writes sits in
 * ConstantsValues and in the common-model singletons, so calls from different screens all see and
 * change the same session.
 */
public class InnotechMethod {

    /**
     * 切换语言
     *
     * @param context
     * @param language
     */
    public static void switchLanguage(Context context, String language) {
        // Any value other than exactly "zh" selects English. Because equals is called on the
        // literal, a null language does not throw, and values such as "zh-CN" or "ZH" also end up
        // as English.
        Resources resources = context.getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        if ("zh".equals(language)) {
            config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
        } else {
            config.locale = Locale.ENGLISH; // 英文
        }
        // updateConfiguration pushes the changed locale into this Resources object, so later
        // getString calls through it resolve in the new language. The listener messages built in
        // this class are read through the context's resources.
        resources.updateConfiguration(config, dm);
        L.e("The method switchLanguage is called successfully.params:" + language);
    }

    /**
     * 获取当前登录用户的uid，未登录时返回null
     */
    public static String getUid() {
        // Returns null instead of throwing when nobody has logged in. The uid comes from the
        // cached userModel and involves no server call, so it can be stale until init or heart
        // refreshes the cache.
        if (ConstantsValues.userModel != null) {
            return ConstantsValues.userModel.getUid();
        }
        return null;
    }

    /**
     * 初始化游戏（更新token并开启心跳服务）
     *
     * @param context
     */
    public static void init(final Context context, final IInnotechSDKListener listener) {
        // When no user is cached, nothing is sent and no listener is called, so a caller waiting
        // on the listener gets no callback in that case.
        if (ConstantsValues.userModel != null) {
            // The map holds the serialized CommonExtraModel plus the three credentials. The uid is
            // turned into a String by concatenating it with an empty string.
            Map<String, String> params = new HashMap<>(16);
            params.put("common", new Gson().toJson(CommonExtraModel.getInstance()));
            params.put("token", ConstantsValues.userModel.getToken());
            params.put("uid", "" + ConstantsValues.userModel.getUid());
            params.put("username", ConstantsValues.userModel.getUsername());
            // onNext handles any answer the server sends, while onError handles a request that did
            // not produce one. Every path that has a listener reports exactly once.
            SubscriberNextErrorListener<HttpResultModel<UserModel>> subscriber =
                    new SubscriberNextErrorListener<HttpResultModel<UserModel>>() {
                        @Override
                        public void onNext(HttpResultModel<UserModel> httpResultModel) {
                            if (httpResultModel.code == SDKCode.SUCCESS) {
                                // The refreshed UserModel replaces the cached one wholesale. The
                                // new token and the feature switches, such as the invite switch
                                // read just below, therefore come from this response.
                                ConstantsValues.userModel = httpResultModel.data;
                                //优先判断是否开启或重启心跳服务
                                openRefreshService(context);
                                //开启悬浮球服务
                                if (httpResultModel.data.isInvite_user_switch_android()) {
                                    // The float view is opened only when the refreshed user has
                                    // the Android invite switch on. The heartbeat service has
                                    // already been restarted by this point, whichever way the
                                    // switch is set.
                                    ActivityUtils.openFloat(context);
                                }
                                L.e("opened heart service");
                                if (listener != null) {
                                    listener.onResult(
                                            SDKCode.SUCCESS,
                                            context.getString(R.string.uh_success_refresh_token));
                                }
                                L.e("The method init is called successfully.");
                            } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {
                                if (listener != null) {
                                    listener.onResult(
                                            httpResultModel.code,
                                            context.getString(R.string.uh_invalidate_refresh_token));
                                }
                            } else {
                                // Any other server code collapses to SDKCode.ERROR, and the
                                // original code is not passed on.
                                if (listener != null) {
                                    listener.onResult(
                                            SDKCode.ERROR,
                                            context.getString(R.string.uh_error_refresh_token));
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            // Failures delivered through onError get the same ERROR code and
                            // refresh-token message as an unrecognized server code.
                            if (listener != null) {
                                listener.onResult(
                                        SDKCode.ERROR,
                                        context.getString(R.string.uh_error_refresh_token));
                            }
                        }
                    };
            // Sent through NoProgressSubscriber, as most calls here are. ShowBannerView is the
            // only method in this class that uses ProgressSubscriber.
            UserLoginServiceImpl.getInstance().init(new NoProgressSubscriber<>(subscriber, context), params);
        }
    }

    /**
     * 请求公告数据，今日已设置不再显示时直接返回
     *
     * @param context
     */
    public static void ShowBannerView(final Context context, IInnotechSDKBannerListener listener) {
        // The dismissal flag is read under a key made of the formatted current date followed by
        // "todayNoshow", so it only matches on the day it was written. On a later day the key
        // differs and the banner is requested again. While the flag is set, the method returns
        // without calling the listener.
        if (PreferencesUtils.getBoolean(context, getSimpleDate() + "todayNoshow")) {
            return;
        }
        // Without a logged-in user the listener gets ERROR with a null model. In every branch of
        // this method the listener is called without a null check, so a listener is required.
        if (ConstantsValues.userModel == null) {
            listener.onResult(
                    SDKCode.ERROR,
                    null);
            return;
        }
        SubscriberNextErrorListener<HttpResultModel<BannerModel>> subscriber = new SubscriberNextErrorListener<HttpResultModel<BannerModel>>() {
            @Override
            public void onNext(HttpResultModel<BannerModel> model) {
                // A SUCCESS code with a null data body is still reported as ERROR. The listener
                // therefore only sees SUCCESS together with a non-null BannerModel.
                if (model.code == SDKCode.SUCCESS) {
                    BannerModel bannerModel = model.data;
                    if (bannerModel != null) {
                        listener.onResult(
                                SDKCode.SUCCESS,
                                bannerModel);
                    } else {
                        listener.onResult(
                                SDKCode.ERROR,
                                null);
                    }
                } else {
                    listener.onResult(
                            SDKCode.ERROR,
                            null);
                }
            }

            @Override
            public void onError() {
                listener.onResult(
                        SDKCode.ERROR,
                        null);
            }
        };
        // Unlike the map-based calls, this passes the serialized CommonBoardModel and the uid,
        // token and username as separate arguments.
        UserLoginServiceImpl.getInstance().pushBanner(new ProgressSubscriber<>(subscriber, context),
                new Gson().toJson(CommonBoardModel.getInstance()), "" + ConstantsValues.userModel.getUid(), ConstantsValues.userModel.getToken(), ConstantsValues.userModel.getUsername());
    }

    /**
     * 发送心跳
     *
     * @param context
     */
    public static void heart(final Context context, final IInnotechSDKListener listener) {
        // The heartbeat is skipped silently, with no listener call, unless a user is logged in and
        // CommonExtraModel has a non-empty server id. setServerInfo sets that id after a
        // successful role call.
        if (ConstantsValues.userModel != null && !TextUtils.isEmpty(CommonExtraModel.getInstance().getServerid())) {
            Map<String, String> params = new HashMap<>(16);
            params.put("common", new Gson().toJson(CommonExtraModel.getInstance()));
            params.put("token", ConstantsValues.userModel.getToken());
            params.put("uid", "" + ConstantsValues.userModel.getUid());
            params.put("username", ConstantsValues.userModel.getUsername());
            // As in init, exactly one listener call follows each request that is sent. Only the
            // success path also touches the cached user and pending orders.
            SubscriberNextErrorListener<HttpResultModel<UserModel>> subscriber =
                    new SubscriberNextErrorListener<HttpResultModel<UserModel>>() {
                        @Override
                        public void onNext(HttpResultModel<UserModel> httpResultModel) {
                            if (httpResultModel.code == SDKCode.SUCCESS) {
                                // userModel was non-null when the request was sent but may have
                                // been cleared before the response arrived. In that case the whole
                                // response model is stored. Otherwise only uid, username, time and
                                // token are copied, so the switch flags from the last init are
                                // kept.
                                if (ConstantsValues.userModel == null) {
                                    ConstantsValues.userModel = httpResultModel.data;
                                } else {
                                    ConstantsValues.userModel.setUid(httpResultModel.data.getUid());
                                    ConstantsValues.userModel.setUsername(httpResultModel.data.getUsername());
                                    ConstantsValues.userModel.setTime(httpResultModel.data.getTime());
                                    ConstantsValues.userModel.setToken(httpResultModel.data.getToken());
                                }
                                L.e(context.getString(R.string.uh_success_heart));
                                // The listener gets the server code unchanged. Unlike init, heart
                                // does not null-check its listener, so one must be passed.
                                listener.onResult(
                                        httpResultModel.code,
                                        context.getString(R.string.uh_success_heart));
                                //判断未完成的订单，进行发送补单请求
                                List<FillOrdersModel> fillOrdersModels = Utils.getFillOrders();
                                // Each successful heartbeat replays every stored unfinished order
                                // through InnotechSDK.googlePay.payment. A null or empty list
                                // skips the loop. The replay runs after the listener has already
                                // been told of success, so a failed replay does not change what
                                // the listener saw.
                                if (fillOrdersModels != null && fillOrdersModels.size() > 0) {
                                    for (FillOrdersModel model : fillOrdersModels) {
                                        InnotechSDK.googlePay.payment(model);
                                    }
                                }
                            } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {
                                // Both the invalid-token branch and the generic failure branch
                                // pass the server code straight through. Only onError substitutes
                                // SDKCode.ERROR.
                                L.e(context.getString(R.string.uh_invalidate_refresh_token));
                                listener.onResult(
                                        httpResultModel.code,
                                        context.getString(R.string.uh_invalidate_refresh_token));
                            } else {
                                L.e(context.getString(R.string.uh_error_heart));
                                listener.onResult(
                                        httpResultModel.code,
                                        context.getString(R.string.uh_error_heart));
                            }
                        }

                        @Override
                        public void onError() {
                            L.e(context.getString(R.string.uh_error_heart));
                            listener.onResult(
                                    SDKCode.ERROR,
                                    context.getString(R.string.uh_error_heart));
                        }
                    };
            // Sent without a progress subscriber, since heartbeats are repeated rather than
            // started by the player.
            UserLoginServiceImpl.getInstance().heart(new NoProgressSubscriber<>(subscriber, context), params);
        }
    }

    /**
     * 角色创建完成之后调用
     *
     * @param context
     * @param roleId   角色唯一ID（id标识）
     * @param roleName 角色名称
     */
    public static void createOrLoginRole(final Context context, final String serviceId, final String serviceName, String roleId, String roleName, final IInnotechSDKListener listener) {
        // An empty or null role name fails before any state changes or request is sent. This check
        // runs before the login check, so it wins even when no user is logged in.
        if (TextUtils.isEmpty(roleName)) {
            if (listener != null) {
                listener.onResult(SDKCode.ERROR,
                        context.getString(R.string.uh_error_rolename_empty));
            }
            return;
        }
        if (ConstantsValues.userModel != null) {
            // A blank server id or name leaves the previous CommonModel values in place, so a call
            // without them reuses the last server that was set.
            if (!TextUtils.isEmpty(serviceId)) {
                CommonModel.getInstance().setServerid(serviceId);
            }
            if (!TextUtils.isEmpty(serviceName)) {
                CommonModel.getInstance().setServername(serviceName);
            }
            Map<String, String> params = new HashMap<>(16);
            // CommonModel is serialized after the server fields are updated, so the request
            // already carries the server passed in.
            params.put("common", new Gson().toJson(CommonModel.getInstance()));
            params.put("token", ConstantsValues.userModel.getToken());
            params.put("username", ConstantsValues.userModel.getUsername());
            params.put("uid", "" + ConstantsValues.userModel.getUid());
            // roleid is optional and left out of the map entirely when blank, while rolename is
            // always sent.
            if (!TextUtils.isEmpty(roleId)) {
                params.put("roleid", roleId);
            }
            params.put("rolename", roleName);
            // The server answers with a ServerInfoModel that becomes the source of server and role
            // ids for all later requests.
            SubscriberNextErrorListener<HttpResultModel<ServerInfoModel>> subscriber = new SubscriberNextErrorListener<HttpResultModel<ServerInfoModel>>() {
                @Override
                public void onNext(HttpResultModel<ServerInfoModel> httpResultModel) {
                    if (httpResultModel.code == SDKCode.SUCCESS) {
                        // The returned server info overwrites the cached one and is copied into
                        // the three common singletons before init runs. The init request's
                        // CommonExtraModel therefore already carries the new server and role ids.
                        ConstantsValues.serverInfoModel = httpResultModel.data;
                        setServerInfo(ConstantsValues.serverInfoModel);
                        //进入游戏时，也需要更新一下token和开启心跳
                        init(context, null);

                        // init just before this line was given a null listener, so its outcome is
                        // never reported here, and the success callback below fires without
                        // waiting for it. Login analytics go out on every successful call.
                        // Create-role analytics go out only when getFirstlogin() is 1.
                        AdjustUtil.AdjustSendNormalEvent(context, AdjustUtil.AdjustAnalyseType.LOGIN_ROLE);
                        AppsFlyerUtil.gameLogin(context);
                        if (httpResultModel.data.getFirstlogin() == 1) {
                            //第一次创建角色时，发送创建角色事件
                            AdjustUtil.AdjustSendNormalEvent(context, AdjustUtil.AdjustAnalyseType.CREATE_ROLE);
                            AppsFlyerUtil.createRole(context, serviceId, serviceName);
                        }
                        // The success message shared with updateRole is reported after the
                        // analytics calls have been issued.
                        if (listener != null) {
                            listener.onResult(
                                    SDKCode.SUCCESS,
                                    context.getString(R.string.uh_success_create_role));
                        }
                        L.e("The method createOrLoginRole is called successfully.result:" + httpResultModel.toString());
                    } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {
                        if (listener != null) {
                            // Token expiry reaches the game with the server's code, as in the
                            // other request methods.
                            listener.onResult(
                                    httpResultModel.code,
                                    context.getString(R.string.uh_invalidate_refresh_token));
                        }
                    } else {
                        if (listener != null) {
                            listener.onResult(
                                    SDKCode.ERROR,
                                    context.getString(R.string.uh_error_create_role));
                        }
                    }
                }

                @Override
                public void onError() {
                    if (listener != null) {
                        listener.onResult(
                                SDKCode.ERROR,
                                context.getString(R.string.uh_error_create_role));
                    }
                }
            };
            UserLoginServiceImpl.getInstance().rolename(new NoProgressSubscriber<>(subscriber, context), params);
        } else {
            // Without a logged-in user no request is sent, and the caller gets ERROR with the
            // token message. The CommonModel server fields are left unchanged in this case.
            if (listener != null) {
                listener.onResult(
                        SDKCode.ERROR,
                        context.getString(R.string.uh_error_token));
            }
        }
    }

    /**
     * 更新角色名称
     *
     * @param context
     * @param roleId   角色唯一ID（id标识）
     * @param roleName 角色名称
     */
    public static void updateRole(final Context context, final String serverId, final String serverName, String roleId, String roleName, final IInnotechSDKListener listener) {
        // Validation and parameters match createOrLoginRole, and the request goes to the same
        // rolename endpoint. Only the success path differs.
        if (TextUtils.isEmpty(roleName)) {
            if (listener != null) {
                listener.onResult(SDKCode.ERROR,
                        context.getString(R.string.uh_error_rolename_empty));
            }
            return;
        }
        // The server id and name are written into CommonModel before the request is built, the
        // same way createOrLoginRole does it.
        if (ConstantsValues.userModel != null) {
            if (!TextUtils.isEmpty(serverId)) {
                CommonModel.getInstance().setServerid(serverId);
            }
            if (!TextUtils.isEmpty(serverName)) {
                CommonModel.getInstance().setServername(serverName);
            }
            Map<String, String> params = new HashMap<>(16);
            params.put("common", new Gson().toJson(CommonModel.getInstance()));
            params.put("token", ConstantsValues.userModel.getToken());
            params.put("username", ConstantsValues.userModel.getUsername());
            params.put("uid", "" + ConstantsValues.userModel.getUid());
            if (!TextUtils.isEmpty(roleId)) {
                params.put("roleid", roleId);
            }
            params.put("rolename", roleName);
            SubscriberNextErrorListener<HttpResultModel<ServerInfoModel>> subscriber = new SubscriberNextErrorListener<HttpResultModel<ServerInfoModel>>() {
                @Override
                public void onNext(HttpResultModel<ServerInfoModel> httpResultModel) {
                    // Success only refreshes the cached server info and the common singletons.
                    // Unlike createOrLoginRole, this path neither calls init nor sends analytics,
                    // and it reuses the create-role success message.
                    if (httpResultModel.code == SDKCode.SUCCESS) {
                        ConstantsValues.serverInfoModel = httpResultModel.data;
                        setServerInfo(ConstantsValues.serverInfoModel);
                        if (listener != null) {
                            listener.onResult(
                                    SDKCode.SUCCESS,
                                    context.getString(R.string.uh_success_create_role));
                        }
                        L.e("The method updateRole is called successfully.result:" + httpResultModel.toString());
                    } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {
                        if (listener != null) {
                            listener.onResult(
                                    httpResultModel.code,
                                    context.getString(R.string.uh_invalidate_refresh_token));
                        }
                    } else {
                        if (listener != null) {
                            listener.onResult(
                                    SDKCode.ERROR,
                                    context.getString(R.string.uh_error_create_role));
                        }
                    }
                }

                @Override
                public void onError() {
                    if (listener != null) {
                        listener.onResult(
                                SDKCode.ERROR,
                                context.getString(R.string.uh_error_create_role));
                    }
                }
            };
            UserLoginServiceImpl.getInstance().rolename(new NoProgressSubscriber<>(subscriber, context), params);
        } else {
            // The same token error as createOrLoginRole is reported when nobody is logged in.
            if (listener != null) {
                listener.onResult(
                        SDKCode.ERROR,
                        context.getString(R.string.uh_error_token));
            }
        }
    }

    /**
     * Copies the server id and role id into CommonModel, CommonExtraModel and CommonOrderModel so
     * requests built from any of them agree. Only CommonModel also receives the server name. The
     * argument must be non-null because its getters are called directly, and both callers pass the
     * response data in unchecked.
     */
    private static void setServerInfo(ServerInfoModel serverInfoModel) {
        CommonModel.getInstance().setServerid(serverInfoModel.getId());
        CommonModel.getInstance().setServername(serverInfoModel.getServername());
        CommonModel.getInstance().setRoleid(serverInfoModel.getRoleid());
        CommonExtraModel.getInstance().setServerid(serverInfoModel.getId());
        CommonExtraModel.getInstance().setRoleid(serverInfoModel.getRoleid());
        CommonOrderModel.getInstance().setServerid(serverInfoModel.getId());
        CommonOrderModel.getInstance().setRoleid(serverInfoModel.getRoleid());
    }

    /**
     * 上报物品是否发放成功
     *
     * @param roleName        角色名字
     * @param orderId         订单ID
     * @param partnerOrderId  商家订单ID
     * @param expressState    物品发放状态
     * @param listener
     */
    public static void express(final Context context, String roleName, final String orderId, final String partnerOrderId, final int expressState, final IInnotechSDKListener listener) {
        // Unlike the role methods, this sends even when no user is cached. The user fields are
        // added by ParamsUtils.setUserParams rather than read here.
        Map<String, String> params = new HashMap<>(16);
        params.put("common", new Gson().toJson(CommonExtraModel.getInstance()));
        ParamsUtils.setUserParams(params);
        params.put("rolename", roleName);
        params.put("orderid", orderId);
        // partner_orderid is sent only when non-blank. expressState is sent as decimal text, so a
        // state of 1 becomes "1".
        if (!TextUtils.isEmpty(partnerOrderId)) {
            params.put("partner_orderid", partnerOrderId);
        }
        params.put("express_state", "" + expressState);
        // Uses the raw HttpResultModel because only the code is read. The body is logged on
        // success and otherwise ignored.
        SubscriberNextErrorListener<HttpResultModel> subscriber = new SubscriberNextErrorListener<HttpResultModel>() {
            @Override
            public void onNext(HttpResultModel httpResultModel) {
                if (httpResultModel.code == SDKCode.SUCCESS) {
                    if (listener != null) {
                        listener.onResult(
                                SDKCode.SUCCESS,
                                context.getString(R.string.uh_success_express));
                    }
                    L.e("The method express is called successfully.result:" + httpResultModel.toString());
                } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {
                    if (listener != null) {
                        listener.onResult(
                                httpResultModel.code,
                                context.getString(R.string.uh_invalidate_refresh_token));
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(
                                SDKCode.ERROR,
                                context.getString(R.string.uh_error_express));
                    }
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onResult(
                            SDKCode.ERROR,
                            context.getString(R.string.uh_error_express));
                }
            }
        };
        // This is the only request in the class that goes through UserPaymentServiceImpl.
        UserPaymentServiceImpl.getInstance().express(new NoProgressSubscriber<>(subscriber, context), params);
    }

    /**
     * 更新角色等级
     *
     * @param context
     * @param level    角色等级
     * @param roleName 角色名称
     * @param listener
     */
    public static void updateLevel(final Context context, final int level, String roleName, final IInnotechSDKListener listener) {
        // Like express, this builds the map without checking for a logged-in user. The level is
        // sent as decimal text.
        Map<String, String> params = new HashMap<>(16);
        params.put("common", new Gson().toJson(CommonExtraModel.getInstance()));
        ParamsUtils.setUserParams(params);
        params.put("level", "" + level);
        params.put("rolename", roleName);
        SubscriberNextErrorListener<HttpResultModel> subscriber = new SubscriberNextErrorListener<HttpResultModel>() {
            @Override
            public void onNext(HttpResultModel httpResultModel) {
                if (httpResultModel.code == SDKCode.SUCCESS) {
                    if (listener != null) {
                        listener.onResult(
                                SDKCode.SUCCESS,
                                context.getString(R.string.uh_success_update_level));
                    }
                    // Only exactly level 10 sends the LV10 event, so a jump from 9 to 11 never
                    // sends it. The AppsFlyer level-up event just below goes out on every
                    // successful update.
                    if (level == 10) {
                        //达到10级时发送事件
                        AdjustUtil.AdjustSendNormalEvent(context, AdjustUtil.AdjustAnalyseType.LV10);
                    }
                    AppsFlyerUtil.levelUp(context, level);
                    L.e("The method updateLevel is called successfully.result:" + httpResultModel.toString());
                } else if (httpResultModel.code == SDKCode.INVALIDATE_TOKEN) {
                    if (listener != null) {
                        listener.onResult(
                                httpResultModel.code,
                                context.getString(R.string.uh_invalidate_refresh_token));
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(
                                SDKCode.ERROR,
                                context.getString(R.string.uh_error_update_level));
                    }
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onResult(
                            SDKCode.ERROR,
                            context.getString(R.string.uh_error_update_level));
                }
            }
        };
        // Sent on the login service through the level endpoint, with no progress subscriber.
        UserLoginServiceImpl.getInstance().level(new NoProgressSubscriber<>(subscriber, context), params);
    }

    /**
     * Stops a running AlarmService first, then resets ConstantsValues.heartbeatsNumber to zero and
     * starts it again. Each token refresh therefore begins a fresh service with the count at zero
     * instead of continuing the old one.
     */
    private static void openRefreshService(Context context) {
        Intent startIntent = new Intent(context, AlarmService.class);
        // Whether the service runs is checked by passing the name string "AlarmService" to
        // Utils.isServiceRunning.
        if (Utils.isServiceRunning(context, "AlarmService")) {
            context.stopService(startIntent);
        }
        ConstantsValues.heartbeatsNumber = 0;
        context.startService(startIntent);
    }

    /**
     * 查询绑定
     *
     * @param context
     */
    public static void queryBind(final Context context, final IInnotechSDKObjectListener<BindModel> listener) {
        // Uses CommonBaseModel rather than CommonExtraModel, so no server or role ids are expected
        // here.
        Map<String, String> params = new HashMap<>(16);
        params.put("common", new Gson().toJson(CommonBaseModel.getInstance()));
        ParamsUtils.setUserParams(params);
        SubscriberNextErrorListener<HttpResultModel<BindModel>> subscriber =
                new SubscriberNextErrorListener<HttpResultModel<BindModel>>() {
                    @Override
                    public void onNext(HttpResultModel<BindModel> bindModelHttpResultModel) {
                        // The BindModel reaches the listener only on SUCCESS. Every other outcome
                        // passes null as the third argument.
                        if (bindModelHttpResultModel.code == SDKCode.SUCCESS) {
                            if (listener != null) {
                                listener.onResult(
                                        SDKCode.SUCCESS,
                                        context.getString(R.string.uh_success_query),
                                        bindModelHttpResultModel.data);
                            }
                            L.e("The method queryBind is called successfully.result:" + bindModelHttpResultModel.toString());
                        } else if (bindModelHttpResultModel.code == SDKCode.INVALIDATE_TOKEN) {
                            if (listener != null) {
                                listener.onResult(
                                        bindModelHttpResultModel.code,
                                        context.getString(R.string.uh_invalidate_refresh_token),
                                        null);
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(
                                        SDKCode.ERROR,
                                        context.getString(R.string.uh_error_query),
                                        null);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        if (listener != null) {
                            listener.onResult(
                                    SDKCode.ERROR,
                                    context.getString(R.string.uh_error_query),
                                    null);
                        }
                    }
                };
        UserLoginServiceImpl.getInstance().queryBind(new NoProgressSubscriber<>(subscriber, context), params);
    }

    /**
     * 上报app启动次数
     *
     * @param context
     */
    public static void appstart(final Context context) {
        // Reports the start count without a listener, and the outcome is only logged.
        Map<String, String> params = new HashMap<>(16);
        params.put("common", new Gson().toJson(CommonStartModel.getInstance()));
        AppStartModel appStartModel = Utils.getAppStartModel(context);
        // A stored count of zero or below is reported as "1". For example, a count of 0 sends "1"
        // and a count of 5 sends "5". The stored count is only read here, not changed.
        params.put("count", appStartModel.getStartCount() > 0 ? "" + appStartModel.getStartCount() : "1");
        SubscriberNextErrorListener<HttpResultModel> subscriber = new SubscriberNextErrorListener<HttpResultModel>() {
            @Override
            public void onNext(HttpResultModel httpResultModel) {
                if (httpResultModel.code == SDKCode.SUCCESS) {
                    L.e("The method appstart is called successfully.result:" + httpResultModel.toString());
                } else {
                    L.e("Appstart onNext error");
                }
            }

            @Override
            public void onError() {
                L.e("Appstart onError error");
            }
        };
        // The appstart request is sent without a listener and needs no login.
        UserLoginServiceImpl.getInstance().appstart(new NoProgressSubscriber<>(subscriber, context), params);
    }

    public static void sdklog(final Context context, String source, String object) {
        // The username falls back to an empty string when nobody is logged in, so the log can be
        // sent before login.
        String commonJson = new Gson().toJson(CommonModel.getInstance());
        String username = "";
        if (ConstantsValues.userModel != null) {
            username = ConstantsValues.userModel.getUsername();
        }
        SubscriberNextErrorListener<HttpResultModel> subscriber = new SubscriberNextErrorListener<HttpResultModel>() {
            @Override
            public void onNext(HttpResultModel httpResultModel) {
                if (httpResultModel.code == SDKCode.SUCCESS) {
                    L.e("The method sdklog is called successfully.result:" + httpResultModel.toString());
                } else {
                    L.e("sdklog onNext error");
                }
            }

            @Override
            public void onError() {
                L.e("sdklog onError error");
            }
        };
        // The third argument is always an empty string, and source and object are passed last in
        // the reverse of this method's parameter order. The result is only logged.
        UserLoginServiceImpl.getInstance().sdklog(new NoProgressSubscriber<>(subscriber, context), commonJson, "", username, object, source);
    }

    /**
     * 上报渠道号
     *
     * @param context
     * @param channelCode
     */
    public static void setChannel(final Context context, String channelCode) {
        // Sends the channel code together with the value of CommonStartModel.getGoogle_aaid(). No
        // login is needed and the result is only logged.
        String commonJson = new Gson().toJson(CommonBaseModel.getInstance());
        SubscriberNextErrorListener<HttpResultModel> subscriber = new SubscriberNextErrorListener<HttpResultModel>() {
            @Override
            public void onNext(HttpResultModel httpResultModel) {
                if (httpResultModel.code == SDKCode.SUCCESS) {
                    L.e("setChannel success");
                } else {
                    L.e("setChannel onNext error");
                }
            }

            @Override
            public void onError() {
                L.e("setChannel onError error");
            }
        };
        UserLoginServiceImpl.getInstance().channel(new NoProgressSubscriber<>(subscriber, context), commonJson,
                CommonStartModel.getInstance().getGoogle_aaid(), channelCode);
    }

    /**
     * 展示登录窗口
     *
     * @param context
     * @param listener
     */
    public static void showLoginWindow(final Context context, final IInnotechSDKLoginListener listener) {
        // The dialog work is posted to the context's main looper, so it runs on the UI thread and
        // this method returns before any dialog appears.
        Handler mUiHandler = new Handler(context.getMainLooper());
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Counts saved accounts that either have no APP_NAME and usertype 1, or have
                // APP_NAME equal to this package. Any match shows QuickLoginDialog. With none,
                // ChooseLoginDialog is shown with its back and guest options turned off.
                if (AccountModel.count(AccountModel.class, "(APP_NAME is null and usertype=?) or APP_NAME=?",
                        new String[]{"1", context.getPackageName()}) > 0L) {
                    // The new dialog is stored in ConstantsValues.loginDialog so
                    // loginWindowIsShowing can query it later.
                    ConstantsValues.loginDialog = new QuickLoginDialog(context, new IInnotechSDKLoginListener() {
                        @Override
                        public void onLogin(int status, String msg, LoginResultModel model) {
                            // Login analytics are sent only on success, and the register event
                            // only when getFirstlogin() is 1. The game's listener is then called
                            // for every status with the same arguments.
                            if (status == SDKCode.SUCCESS) {
                                AdjustUtil.AdjustSendNormalEvent(context, AdjustUtil.AdjustAnalyseType.LOGIN);
                                AppsFlyerUtil.enterGame(context, model.getFirstlogin());
                                if (model.getFirstlogin() == 1) {
                                    //如果是第一次登录，就发送一次新用户注册事件
                                    AdjustUtil.AdjustSendNormalEvent(context, AdjustUtil.AdjustAnalyseType.REGISTER);
                                }
                            }
                            // The game's listener is called without a null check, so
                            // showLoginWindow requires one.
                            listener.onLogin(status, msg, model);
                        }
                    }).show();
                } else {
                    // Wraps the game's listener with the same analytics as the quick-login branch.
                    ConstantsValues.loginDialog = new ChooseLoginDialog(context, new IInnotechSDKLoginListener() {
                        @Override
                        public void onLogin(int status, String msg, LoginResultModel model) {
                            if (status == SDKCode.SUCCESS) {
                                AdjustUtil.AdjustSendNormalEvent(context, AdjustUtil.AdjustAnalyseType.LOGIN);
                                AppsFlyerUtil.enterGame(context, model.getFirstlogin());
                                if (model.getFirstlogin() == 1) {
                                    //如果是第一次登录，就发送一次新用户注册事件
                                    AdjustUtil.AdjustSendNormalEvent(context, AdjustUtil.AdjustAnalyseType.REGISTER);
                                }
                            }
                            listener.onLogin(status, msg, model);
                        }
                    }).setShowBack(false).setHasTourists(false).show();
                }
            }
        });
    }

    /**
     * 判断登录窗口是不是正在展示
     */
    public static boolean loginWindowIsShowing() {
        // Reflects only the most recent dialog stored by showLoginWindow. It returns false before
        // any login window has been created.
        return ConstantsValues.loginDialog != null && ConstantsValues.loginDialog.isShowing();
    }

    /**
     * 展示支付窗口
     *
     * @param context
     * @param payParamsModel
     */
    public static void showPayWindow(final Context context, final PayParamsModel payParamsModel, final IInnotechSDKPayListener payListener, final boolean hasPointCard) {
        Handler mUiHandler = new Handler(context.getMainLooper());
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Ocean switch is checked before the MOL switch, so when both are on, the
                // Ocean dialog is used. With no cached user, or both switches off, payment goes to
                // Google Play.
                if (ConstantsValues.userModel != null && ConstantsValues.userModel.isOcean_pay_switch()) {
                    ConstantsValues.payDialog = new OceanPaymentDialog(context, payParamsModel, new IInnotechSDKPayListener() {
                        @Override
                        public void onPay(int status, String msg, PayResultModel model) {
                            payListener.onPay(status, msg, model);
                        }
                    }).show();
                } else if (ConstantsValues.userModel != null && ConstantsValues.userModel.isMol_pay_switch()) {
                    // hasPointCard is applied only in this branch.
                    ConstantsValues.payDialog = new PayDialog(context, payParamsModel, new IInnotechSDKPayListener() {
                        @Override
                        public void onPay(int status, String msg, PayResultModel model) {
                            payListener.onPay(status, msg, model);
                        }
                    }).setPointCard(hasPointCard).show();
                } else {
                    // The listener is set before pay is called so the result of this purchase
                    // reaches the wrapper below. It replaces any listener set by an earlier
                    // payment.
                    InnotechSDK.googlePay.setPayListener(new IInnotechSDKPayListener() {
                        @Override
                        public void onPay(int status, String msg, PayResultModel model) {
                            // Revenue analytics go out only for status 200 with non-null payment
                            // params. When model.getFirstpay() is 1, the first-revenue events are
                            // sent as well. The game's listener then gets the status unchanged in
                            // every case.
                            if (status == 200 && payParamsModel != null) {
                                AdjustUtil.AdjustSendRevenueEvent(context, AdjustUtil.AdjustAnalyseType.REVENUE, payParamsModel.getAmount(), payParamsModel.getCurrency());
                                // The amount reaches AppsFlyer as text through String.valueOf,
                                // while Adjust receives the amount and currency separately.
                                AppsFlyerUtil.pay(context, payParamsModel.getProductId(), String.valueOf(payParamsModel.getAmount()));
                                if (model.getFirstpay() == 1) {
                                    AdjustUtil.AdjustSendRevenueEvent(context, AdjustUtil.AdjustAnalyseType.FIRST_REVENUE, payParamsModel.getAmount(), payParamsModel.getCurrency());
                                    AppsFlyerUtil.firstPay(context);
                                }
                            }
                            payListener.onPay(status, msg, model);
                        }
                    });
                    InnotechSDK.googlePay.pay(payParamsModel);
                }
            }
        });
    }

    /**
     * 统一登录和绑定账号时对于错误码进行处理
     *
     * @param context
     * @param statusCode
     * @param listener
     */
    public static void dealError(final Context context, int statusCode, IInnotechSDKLoginListener listener) {
        // Each listed server code shows its own toast and reports INVALIDATE_TOKEN to the
        // listener, whatever the original code was. For example, ERROR_500 is also passed on as
        // INVALIDATE_TOKEN. Only codes that are not listed are reported as SDKCode.ERROR with the
        // generic login message.
        switch (statusCode) {
            case SDKCode.ERROR_401:
                Toast.makeText(context, context.getString(R.string.uh_error_401), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_401), null);
                }
                break;
            case SDKCode.ERROR_403:
                Toast.makeText(context, context.getString(R.string.uh_error_403), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_403), null);
                }
                break;
            case SDKCode.ERROR_404:
                Toast.makeText(context, context.getString(R.string.uh_error_404), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_404), null);
                }
                break;
            case SDKCode.ERROR_4041:
                Toast.makeText(context, context.getString(R.string.uh_error_4041), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_4041), null);
                }
                break;
            case SDKCode.ERROR_4042:
                Toast.makeText(context, context.getString(R.string.uh_error_4042), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_4042), null);
                }
                break;
            case SDKCode.ERROR_4043:
                Toast.makeText(context, context.getString(R.string.uh_error_4043), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_4043), null);
                }
                break;
            case SDKCode.ERROR_4044:
                Toast.makeText(context, context.getString(R.string.uh_error_4044), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_4044), null);
                }
                break;
            case SDKCode.ERROR_4045:
                Toast.makeText(context, context.getString(R.string.uh_error_4045), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_4045), null);
                }
                break;
            case SDKCode.ERROR_4046:
                Toast.makeText(context, context.getString(R.string.uh_error_4046), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_4046), null);
                }
                break;
            case SDKCode.ERROR_500:
                Toast.makeText(context, context.getString(R.string.uh_error_500), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_error_500), null);
                }
                break;
            // An explicit INVALIDATE_TOKEN code is reported with the same refresh-token message
            // that the request methods use.
            case SDKCode.INVALIDATE_TOKEN:
                Toast.makeText(context, context.getString(R.string.uh_invalidate_refresh_token), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.INVALIDATE_TOKEN,
                            context.getString(R.string.uh_invalidate_refresh_token), null);
                }
                break;
            // Any code that is not listed falls here, and this is the only branch that reports
            // SDKCode.ERROR.
            default:
                Toast.makeText(context, context.getString(R.string.uh_error_login), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.ERROR,
                            context.getString(R.string.uh_error_login), null);
                }
                break;
        }
    }

    /**
     * 统一登录和绑定账号时对于错误进行处理
     *
     * @param context    上下文
     * @param throwable  错误
     * @param listener
     * @param errMessage 默认的错误提示
     */
    public static void dealError(Context context, Throwable throwable, IInnotechSDKLoginListener listener, String errMessage) {
        // ConnectException, SSLHandshakeException and UnknownHostException are grouped as network
        // errors. Any other throwable shows its own message, and errMessage is used when that
        // message is null or empty. throwable must be non-null, since getMessage is called on it.
        if (throwable instanceof ConnectException || throwable instanceof SSLHandshakeException
                || throwable instanceof UnknownHostException) {
            Toast.makeText(context, context.getString(R.string.uh_error_network), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onLogin(SDKCode.ERROR,
                        context.getString(R.string.uh_error_network), null);
            }
        } else {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.ERROR,
                            throwable.getMessage(), null);
                }
            } else {
                Toast.makeText(context, errMessage, Toast.LENGTH_SHORT).show();
                if (listener != null) {
                    listener.onLogin(SDKCode.ERROR,
                            errMessage, null);
                }
            }
        }
    }

    /**
     * 统一登录和绑定账号时对于错误进行处理(不需要提示)
     *
     * @param context    上下文
     * @param throwable  错误
     * @param listener
     * @param errMessage 默认的错误提示
     */
    public static void dealErrorNoToast(Context context, Throwable throwable, IInnotechSDKLoginListener listener, String errMessage) {
        // Uses the same classification as the toast variant but only notifies the listener, so
        // nothing is shown on screen.
        if (throwable instanceof ConnectException || throwable instanceof SSLHandshakeException
                || throwable instanceof UnknownHostException) {
            if (listener != null) {
                listener.onLogin(SDKCode.ERROR,
                        context.getString(R.string.uh_error_network), null);
            }
        } else {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                if (listener != null) {
                    listener.onLogin(SDKCode.ERROR,
                            throwable.getMessage(), null);
                }
            } else {
                if (listener != null) {
                    listener.onLogin(SDKCode.ERROR,
                            errMessage, null);
                }
            }
        }
    }

    /**
     * 统一登录和绑定账号时对于错误进行处理(不需要提示)
     *
     * @param context    上下文
     * @param throwable  错误
     * @param listener
     * @param errMessage 默认的错误提示
     */
    public static void dealErrorNoToast(Context context, Throwable throwable, IInnotechSDKListener listener, String errMessage) {
        // This overload takes IInnotechSDKListener, which receives only a code and a message, so
        // no model argument is passed.
        if (throwable instanceof ConnectException || throwable instanceof SSLHandshakeException
                || throwable instanceof UnknownHostException) {
            if (listener != null) {
                listener.onResult(SDKCode.ERROR,
                        context.getString(R.string.uh_error_network));
            }
        } else {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                if (listener != null) {
                    listener.onResult(SDKCode.ERROR,
                            throwable.getMessage());
                }
            } else {
                if (listener != null) {
                    listener.onResult(SDKCode.ERROR,
                            errMessage);
                }
            }
        }
    }

    public static boolean transformGuestUser(Context context, String username, String password) {
        // A null or empty password is replaced by a fixed default before saving. The account is
        // stored with the username in both of the first two constructor positions and the current
        // time in milliseconds. No request is sent and the method always returns true.
        String pwd = TextUtils.isEmpty(password) ? "guest1234" : password;
        Utils.saveOrUpdateUser(context, new AccountModel(username, username, pwd,
                1, null, 1, System.currentTimeMillis()));
        return true;
    }

    public static void updateVipLevel(Context context, int vip, IInnotechSDKListener listener) {
        // Only records the VIP level through AppsFlyerUtil, with no server request. It then
        // reports success using the level-update message.
        AppsFlyerUtil.vip(context, vip);
        if (listener != null) {
            listener.onResult(SDKCode.SUCCESS,
                    context.getString(R.string.uh_success_update_level));
        }
    }

    private static String getSimpleDate() {
        // Formats the current date in the device's default locale and time zone as year, month and
        // day. The result only serves as the prefix of the banner's per-day preference key, so
        // that key changes at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static void updateWarriorNum(Context context, int num, IInnotechSDKListener listener) {
        // Only records the number through AppsFlyerUtil, with no server request, and reports
        // success using the level-update message.
        AppsFlyerUtil.warriorNum(context, num);
        if (listener != null) {
            listener.onResult(SDKCode.SUCCESS,
                    context.getString(R.string.uh_success_update_level));
        }
    }

}
