package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import okhttp3.logging.HttpLoggingInterceptor;

final class RetrofitFactoryLogger implements HttpLoggingInterceptor.Logger {

    /***
     * 日志打印
     * @param message
     */
    @Override
    public final void log(String message) {
        // Every line HttpLoggingInterceptor produces is handed on to the factory, which decides
        // where it goes.
        RetrofitFactory._lambda$_com_prirevio_kedai_kedaiguanjiateacher_rxhttp_RetrofitFactory_lambda$1(message);
    }
}
