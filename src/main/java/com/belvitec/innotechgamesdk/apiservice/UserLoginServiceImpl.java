/*
 * Exposes the account API as calls that return nothing. Each method takes a caller's Subscriber
 * plus the request data, builds the Observable from the userLoginService field inherited from
 * BaseService, and passes both to the inherited toSubscribe. Results reach the caller only through
 * that Subscriber's callbacks. One shared instance is reached through getInstance.
 */
package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.BannerModel;
import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.BoardModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ServerInfoModel;
import com.belvitec.innotechgamesdk.model.UserModel;

import java.util.Map;

import rx.Subscriber;

public class UserLoginServiceImpl extends BaseService {

    /**
     * Returns the same instance on every call. It is created when SingletonHolder is first loaded,
     * which the JVM does once and thread-safely.
     */
    public static UserLoginServiceImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * This holder class loads lazily on first access to INSTANCE, so the service is built only
     * when getInstance is first called.
     */
    private static class SingletonHolder {
        private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();
    }

    public void login(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.login(body), subscriber);
    }

    public void init(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.init(body), subscriber);
    }

    public void heart(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.heart(body), subscriber);
    }

    public void reg(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.reg(body), subscriber);
    }

    public void rolename(Subscriber<HttpResultModel<ServerInfoModel>> subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.rolename(body), subscriber);
    }

    /**
     * Takes a raw Subscriber because the level response has no typed payload, so the subscriber
     * receives plain HttpResultModel values.
     */
    public void level(Subscriber subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.level(body), subscriber);
    }

    public void ext(Subscriber subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.ext(body), subscriber);
    }

    public void changepass(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.changepass(body), subscriber);
    }

    public void bindFacebook(Subscriber subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.bindFacebook(body), subscriber);
    }

    public void bindNaver(Subscriber subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.bindNaver(body), subscriber);
    }

    public void bindGoogle(Subscriber subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.bindGoogle(body), subscriber);
    }

    public void queryBind(Subscriber<HttpResultModel<BindModel>> subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.queryBind(body), subscriber);
    }

    public void appstart(Subscriber subscriber, Map<String, String> body) {
        toSubscribe(userLoginService.appstart(body), subscriber);
    }

    public void sdklog(Subscriber subscriber, String common, String roleName,
                       String username, String logcontent, String logtype) {
        toSubscribe(userLoginService.sdklog(common, roleName, username, logcontent, logtype), subscriber);
    }

    public void board(Subscriber<HttpResultModel<BoardModel>> subscriber, String common, String uid,
                      String token, String username) {
        toSubscribe(userLoginService.board(common, uid, token, username), subscriber);
    }

    public void channel(Subscriber subscriber, String common,
                        String device_id, String channel) {
        toSubscribe(userLoginService.channel(common, device_id, channel), subscriber);
    }
    /**
     * Posts to the notice path and expects a BannerModel payload, with the same four fields as
     * board.
     */
    public void pushBanner(Subscriber<HttpResultModel<BannerModel>> subscriber, String common, String uid,
                      String token, String username) {
        toSubscribe(userLoginService.pushBanner(common, uid, token, username), subscriber);
    }

}
