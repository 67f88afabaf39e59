package com.hd5399.sy.core.utils;

import android.os.Handler;
import android.os.Looper;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RxUtils {

    /**
     * Subscribes on an I/O thread and delivers on the main looper.
     */
    public static <T> Observable.Transformer<T, T> mainAsync() {
        // Each call makes a new main-looper Handler. Results are posted to it, so they arrive
        // after the current main-thread task ends.
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
    }
}
