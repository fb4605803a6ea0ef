/*
 * Retrofit GET call that fetches the raw response body from an address supplied on each call.
 */
package com.belvitec.innotechgamesdk.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DownloadApi {
    @GET
    Call<ResponseBody>retrofitDownload(@Url String url);//大文件需要加streaming
}
