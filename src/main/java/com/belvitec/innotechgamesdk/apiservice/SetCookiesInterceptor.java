/*
 * Adds the shared cookie string from ConstantsValues to each outgoing OkHttp request as a cookie
 * header, after dropping its last character. With no cookie stored, the request goes on unchanged.
 */
package com.belvitec.innotechgamesdk.apiservice;

import android.text.TextUtils;

import com.belvitec.innotechgamesdk.constants.ConstantsValues;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SetCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // isEmpty also catches null, so substring below never sees an empty string.
        if (!TextUtils.isEmpty(ConstantsValues.cookie)) {
            String cookieHeader = ConstantsValues.cookie;
            // Drops the final character, so "sid=1;" is sent as "sid=1".
            cookieHeader = cookieHeader.substring(0, cookieHeader.length()-1);
            Request newRequest = request.newBuilder().header("cookie", cookieHeader).build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(request);
    }
}
