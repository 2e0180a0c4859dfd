/*
 * Logger for HttpLoggingInterceptor that forwards each message it is given, unchanged, to
 * RetrofitFactory.log.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import okhttp3.logging.HttpLoggingInterceptor;

final class RetrofitFactoryLogger implements HttpLoggingInterceptor.Logger {

    /***
     * 日志打印
     * @param message
     */
    @Override
    public final void log(String message) {
        RetrofitFactory.log(message);
    }
}
