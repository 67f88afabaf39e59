package com.hd5399.sy.core.data.http;

import android.content.Context;

import com.hd5399.sy.core.data.http.response.Response;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Http {

    /**
     * Null until init runs. Every init makes a new instance, so callers should read this field
     * each time and not keep a copy.
     */
    public static HttpApi api;

    public static void init(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor())
                .build();
        // sdk.host is read on each init, so it must be set before init runs; Start sets it before
        // the activity is created.
        api = new Retrofit.Builder()
                // The setting sdk.host points a run at another server, e.g. one on this machine.
                .baseUrl(System.getProperty("sdk.host", HttpConst.HOST_NAME))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(HttpApi.class);
    }

    /**
     * The data of a successful reply (code 1); any other code throws HttpException.
     */
    public static <T> T getData(Response<T> response) {
        // A success gives back data even when data is null.
        if (response.code != Response.SUCCESS) {
            throw new HttpException(response.code, response.msg);
        }
        return response.data;
    }
}
