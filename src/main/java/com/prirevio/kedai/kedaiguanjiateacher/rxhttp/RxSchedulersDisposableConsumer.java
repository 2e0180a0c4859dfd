package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import android.content.Context;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

final class RxSchedulersDisposableConsumer implements Consumer {

    /***
     * 上下文
     */
    private final Object context;

    /***
     * 构造函数
     * @param context
     */
    public RxSchedulersDisposableConsumer(Object context) {
        // Typed as Object, but accept casts it to Context, so pass a Context.
        this.context = context;
    }

    /***
     * 订阅回调
     * @param disposable
     * @throws Exception
     */
    @Override
    public final void accept(Object disposable) throws Exception {
        // Runs when a subscription starts; both casts assume a Context was stored and RxJava
        // passes a Disposable.
        RxSchedulers._lambda$_com_prirevio_kedai_kedaiguanjiateacher_rxhttp_RxSchedulers_lambda$1((Context) context, (Disposable) disposable);
    }
}
