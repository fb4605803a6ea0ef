/*
 * Declares the account-side HTTP API as a Retrofit interface. Each method is a form-encoded POST
 * to a path relative to the client's base URL, and each returns an RxJava Observable of
 * HttpResultModel whose type argument names the payload expected back. Most calls take a Map whose
 * entries become form fields as given, while the last four name their fields one by one.
 * UserLoginServiceImpl wraps each method one to one.
 */
package com.belvitec.innotechgamesdk.apiservice;

import com.belvitec.innotechgamesdk.model.BannerModel;
import com.belvitec.innotechgamesdk.model.BindModel;
import com.belvitec.innotechgamesdk.model.BoardModel;
import com.belvitec.innotechgamesdk.model.HttpResultModel;
import com.belvitec.innotechgamesdk.model.ServerInfoModel;
import com.belvitec.innotechgamesdk.model.UserModel;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserLoginService {

    @FormUrlEncoded
    @POST("login")
    Observable<HttpResultModel<UserModel>> login(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("init")
    Observable<HttpResultModel<UserModel>> init(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("heart")
    Observable<HttpResultModel<UserModel>> heart(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("reg")
    Observable<HttpResultModel<UserModel>> reg(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("rolename")
    Observable<HttpResultModel<ServerInfoModel>> rolename(@FieldMap Map<String, String> userInfo);

    /**
     * The raw HttpResultModel leaves the response payload unbound to any model type; ext, the bind
     * calls, appstart, sdklog and channel do the same.
     */
    @FormUrlEncoded
    @POST("level")
    Observable<HttpResultModel> level(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("ext")
    Observable<HttpResultModel> ext(@FieldMap Map<String, String> userInfo);


    @FormUrlEncoded
    @POST("changepass")
    Observable<HttpResultModel<UserModel>> changepass(@FieldMap Map<String, String> userInfo);


    @FormUrlEncoded
    @POST("bind/facebook")
    Observable<HttpResultModel> bindFacebook(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("bind/naver")
    Observable<HttpResultModel> bindNaver(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("bind/google")
    Observable<HttpResultModel> bindGoogle(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("bind/query")
    Observable<HttpResultModel<BindModel>> queryBind(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("appstart")
    Observable<HttpResultModel> appstart(@FieldMap Map<String, String> userInfo);

    @FormUrlEncoded
    @POST("sdklog")
    Observable<HttpResultModel> sdklog(@Field("common") String common, @Field("rolename") String roleName,
                                       @Field("username") String username, @Field("logcontent") String logcontent, @Field("logtype") String logtype);

    @FormUrlEncoded
    @POST("board")
    Observable<HttpResultModel<BoardModel>> board(@Field("common") String common, @Field("uid") String uid,
                                                  @Field("token") String token, @Field("username") String username);

    @FormUrlEncoded
    @POST("channel")
    Observable<HttpResultModel> channel(@Field("common") String common, @Field("device_id") String device_id, @Field("channel") String channel);

    @FormUrlEncoded
    @POST("notice")
    Observable<HttpResultModel<BannerModel>> pushBanner(@Field("common") String common, @Field("uid") String uid,
                                                        @Field("token") String token, @Field("username") String username);

}
