/*
 * RxJava Consumer of Disposable that keeps the Context it was built with and passes that context,
 * with each disposable it receives, to RxSchedulers.warnIfOffline.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import android.content.Context;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

final class RxSchedulersDisposableConsumer implements Consumer<Disposable> {

    /***
     * 上下文
     */
    private final Context context;

    /***
     * 构造函数
     * @param context
     */
    public RxSchedulersDisposableConsumer(Context context) {
        this.context = context;
    }

    /***
     * 订阅回调
     * @param disposable
     * @throws Exception
     */
    @Override
    public final void accept(Disposable disposable) throws Exception {
        // No other work happens here; any offline check and its effect on the subscription belong
        // to RxSchedulers.
        RxSchedulers.warnIfOffline(context, disposable);
    }
}
