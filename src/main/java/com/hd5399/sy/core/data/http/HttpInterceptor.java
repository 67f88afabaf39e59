/*
 * An OkHttp interceptor that adds common identifying data to every outgoing request. It appends
 * device id, SDK version code and name, and OS release as query parameters, then adds API version,
 * OS type and game id headers. OpenId and AccessToken headers are added only while UserManager
 * holds a user.
 */
package com.hd5399.sy.core.data.http;

import android.os.Build;

import com.hd5399.sy.core.data.UserManager;
import com.hd5399.sy.core.sdk.SdkContext;
import com.hd5399.sy.core.sdk.SdkKey;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class HttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        // The parameters go on the URL even for POST requests, so the server sees them in the
        // query string.
        if (httpUrl != null)
            httpUrl = request.url().newBuilder()
                .addQueryParameter("device_id", UserManager.getInstance().getDeviceId())
                .addQueryParameter("sdk_vercode",String.valueOf(SdkKey.SDK_VERSION_CODE))
                .addQueryParameter("sdk_version",SdkKey.SDK_VERSION_NAME)
                .addQueryParameter("os_ver", Build.VERSION.RELEASE)
                .build();
        assert httpUrl != null;
        // The new builder starts from the original request, keeping its method, body and existing
        // headers.
        Request.Builder newBuilder = request.newBuilder().url(httpUrl);
        newBuilder.addHeader("ApiVer","1.0");
        newBuilder.addHeader("OsType","android");
        newBuilder.addHeader("GameId", SdkContext.gameId);
        // With no logged-in user, the request goes out without the OpenId and AccessToken headers.
        if (UserManager.getInstance().user != null) {
            // String.valueOf works whatever type openId has, and turns null into "null".
            newBuilder.addHeader("OpenId", String.valueOf(UserManager.getInstance().user.openId));
            newBuilder.addHeader("AccessToken", UserManager.getInstance().user.accessToken);
        }
        request = newBuilder.build();
        // Hands the rebuilt request to the next link in the chain and returns its response
        // unchanged.
        return chain.proceed(request);
    }
}
