package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

final class RxSchedulersTransformer implements ObservableTransformer {

    /***
     * 上下文
     */
    private final Object context;

    /***
     * 构造函数
     * @param context
     */
    public RxSchedulersTransformer(Object context) {
        // Typed as Object, but apply casts it to Context; pass a Context.
        this.context = context;
    }

    /***
     * 线程转换
     * @param upstream
     * @return
     */
    @Override
    public final ObservableSource apply(Observable upstream) {
        // The stored context is cast to Context here, so a constructor argument of any other type
        // fails only when the stream is composed.
        return RxSchedulers._lambda$_com_prirevio_kedai_kedaiguanjiateacher_rxhttp_RxSchedulers_lambda$0((Context) context, upstream);
    }
}
