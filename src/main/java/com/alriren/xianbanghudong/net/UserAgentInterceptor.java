/*
 * Rewrites each outgoing OkHttp request so it carries a User-Agent built from the device brand,
 * model and Android release supplied by DeviceUtil, plus a "connection: close" header, and then
 * passes the request down the chain. header() replaces any value already set under those names.
 */
package com.alriren.xianbanghudong.net;

import com.alriren.xianbanghudong.util.DeviceUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给请求头添加元数据
 */
public class UserAgentInterceptor implements Interceptor {
    private final String clientType;

    public UserAgentInterceptor() {
        this.clientType = "3";
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url().newBuilder().build();

        return chain.proceed(request.newBuilder().header("User-Agent", "xbhd/2.0.1 (" + DeviceUtil.getBrand() + "/" + DeviceUtil.getModel() + ";Android" + DeviceUtil.getRelease() + ")").header("connection", "close").method(request.method(), request.body()).url(url).build());
    }
}
