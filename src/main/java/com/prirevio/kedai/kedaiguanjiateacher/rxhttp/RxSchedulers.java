/*
 * Helpers that move network Observables off the main thread and warn when the device is offline.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import android.content.Context;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> io_main(Context context) {

        return new RxSchedulersTransformer<>(context);
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread. The doOnSubscribe
     * consumer sits after subscribeOn, so it runs on the thread that calls subscribe rather than
     * on io.
     */
    static <T> ObservableSource<T> subscribeOnIoObserveOnMain(Context context, Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(new RxSchedulersDisposableConsumer(context))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only shows a toast; the request still proceeds.
     */
    static void warnIfOffline(Context context, Disposable disposable) {
        if (!CommonUtils.isNetWorkConnected(context)) {
            Toast.makeText(context, "网络已经断开", Toast.LENGTH_SHORT).show();
        }
    }
}
