package com.belvitec.innotechgamesdk.apiservice;

import android.os.Handler;
import android.os.Looper;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Retrofit服务的基类：请求在io线程执行，结果回到主线程
 */
public class BaseService {
    private static final int DEFAULT_TIMEOUT = 30;

    // 主线程调度器(代替RxAndroid的AndroidSchedulers.mainThread())
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    protected UserLoginService userLoginService;
    protected UserPaymentService userPaymentService;

    protected BaseService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new SetCookiesInterceptor())
                .addInterceptor(new Interceptor() {
                    // 服务可能在enabledDebug之前创建：每个请求按当时的调试开关选服务器地址
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String path = chain.request().url().toString().substring(ConstantsValues.API_PATH.length());
                        String base = ConstantsValues.IS_DEBUG ? ConstantsValues.API_PATH_TEST : ConstantsValues.API_PATH;
                        return chain.proceed(chain.request().newBuilder().url(base + path).build());
                    }
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(ConstantsValues.API_PATH)
                .build();
        userLoginService = retrofit.create(UserLoginService.class);
        userPaymentService = retrofit.create(UserPaymentService.class);
    }

    protected <T> void toSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(subscriber);
    }
}
