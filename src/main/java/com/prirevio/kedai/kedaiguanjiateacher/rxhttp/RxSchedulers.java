package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import android.content.Context;
import android.widget.Toast;

import com.prirevio.kedai.kedaiguanjiateacher.utils.CommonUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> io_main(Context context) {

        return observable -> observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (!CommonUtils.isNetWorkConnected(context)) {
                        Toast.makeText(context, "网络已经断开", Toast.LENGTH_SHORT).show();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
