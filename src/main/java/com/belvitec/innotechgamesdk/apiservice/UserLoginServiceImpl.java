package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.BannerModel;
import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.BoardModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ServerInfoModel;
import com.belvitec.innotechgamesdk.model.UserModel;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class UserLoginServiceImpl extends BaseService {

    public static UserLoginServiceImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final UserLoginServiceImpl INSTANCE = new UserLoginServiceImpl();
    }

    public void login(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        Observable ob = userLoginService.login(body);
        toSubscribe(ob, subscriber);
    }

    public void init(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        Observable ob = userLoginService.init(body);
        toSubscribe(ob, subscriber);
    }

    public void heart(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        Observable ob = userLoginService.heart(body);
        toSubscribe(ob, subscriber);
    }

    public void reg(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        Observable ob = userLoginService.reg(body);
        toSubscribe(ob, subscriber);
    }

    public void rolename(Subscriber<HttpResultModel<ServerInfoModel>> subscriber, Map<String, String> body) {
        Observable ob = userLoginService.rolename(body);
        toSubscribe(ob, subscriber);
    }

    public void level(Subscriber subscriber, Map<String, String> body) {
        Observable ob = userLoginService.level(body);
        toSubscribe(ob, subscriber);
    }

    public void ext(Subscriber subscriber, Map<String, String> body) {
        Observable ob = userLoginService.ext(body);
        toSubscribe(ob, subscriber);
    }

    public void changepass(Subscriber<HttpResultModel<UserModel>> subscriber, Map<String, String> body) {
        Observable ob = userLoginService.changepass(body);
        toSubscribe(ob, subscriber);
    }

    public void bindFacebook(Subscriber subscriber, Map<String, String> body) {
        Observable ob = userLoginService.bindFacebook(body);
        toSubscribe(ob, subscriber);
    }

    public void bindNaver(Subscriber subscriber, Map<String, String> body) {
        Observable ob = userLoginService.bindNaver(body);
        toSubscribe(ob, subscriber);
    }

    public void bindGoogle(Subscriber subscriber, Map<String, String> body) {
        Observable ob = userLoginService.bindGoogle(body);
        toSubscribe(ob, subscriber);
    }

    public void queryBind(Subscriber<HttpResultModel<BindModel>> subscriber, Map<String, String> body) {
        Observable ob = userLoginService.queryBind(body);
        toSubscribe(ob, subscriber);
    }

    public void appstart(Subscriber subscriber, Map<String, String> body) {
        Observable ob = userLoginService.appstart(body);
        toSubscribe(ob, subscriber);
    }

    public void sdklog(Subscriber subscriber, String common, String roleName,
                       String username, String logcontent, String logtype) {
        Observable ob = userLoginService.sdklog(common, roleName, username, logcontent, logtype);
        toSubscribe(ob, subscriber);
    }

    public void board(Subscriber<HttpResultModel<BoardModel>> subscriber, String common, String uid,
                      String token, String username) {
        Observable ob = userLoginService.board(common, uid, token, username);
        toSubscribe(ob, subscriber);
    }

    public void channel(Subscriber subscriber, String common,
                        String device_id, String channel) {
        Observable ob = userLoginService.channel(common, device_id, channel);
        toSubscribe(ob, subscriber);
    }
    public void pushBanner(Subscriber<HttpResultModel<BannerModel>> subscriber, String common, String uid,
                      String token, String username) {
        Observable ob = userLoginService.pushBanner(common, uid, token, username);
        toSubscribe(ob, subscriber);
    }

}
