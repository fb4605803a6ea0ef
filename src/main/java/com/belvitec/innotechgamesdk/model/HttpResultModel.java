package com.belvitec.innotechgamesdk.model;

import com.google.gson.Gson;

/**
 * 服务器返回的统一结构 {"code": ..., "data": ...}
 */
public class HttpResultModel<T> {
    public int code;
    public T data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
