/*
 * ObservableTransformer that keeps the element type unchanged and hands each upstream, with the
 * Context it was built with, to RxSchedulers.subscribeOnIoObserveOnMain; used through
 * Observable.compose, it returns whatever source that method builds.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

final class RxSchedulersTransformer<T> implements ObservableTransformer<T, T> {

    /***
     * 上下文
     */
    private final Context context;

    /***
     * 构造函数
     * @param context
     */
    public RxSchedulersTransformer(Context context) {
        this.context = context;
    }

    /***
     * 线程转换
     * @param upstream
     * @return
     */
    @Override
    public final ObservableSource<T> apply(Observable<T> upstream) {
        return RxSchedulers.subscribeOnIoObserveOnMain(context, upstream);
    }
}
