/*
 * OkHttp interceptor whose only work is to pass each request chain to RetrofitFactory.addHeaders
 * and return the Response that call gives back.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

final class RetrofitFactoryInterceptor implements Interceptor {

    /***
     * 拦截方法
     */
    @Override
    public final Response intercept(Chain chain) throws IOException {
        return RetrofitFactory.addHeaders(chain);
    }
}
