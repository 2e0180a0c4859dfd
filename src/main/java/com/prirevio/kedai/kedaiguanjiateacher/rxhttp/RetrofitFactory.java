/*
 * Builds the two shared RequestService implementations over one OkHttp client, which has a
 * 30-second connect and read timeout and a BASIC logging interceptor. They differ only in their
 * Gson setup: getInstance parses ResponseResult types through StringResultDeserializer, and
 * getJsonRequestInstance parses JsonBaseResp through JsonResultDeserializer. The client and both
 * services are created once, during static initialization.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import android.util.Log;

import com.prirevio.kedai.kedaiguanjiateacher.contants.Contanst;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.LoginProxy;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitFactory {

    private static final String TAG = RetrofitFactory.class.getSimpleName();

    private static final int TIME_OUT = 30;

    /**
     * Must stay declared above requestService and jsonRequestService. Static fields initialize in
     * textual order, so moving it below them would hand null to their client() calls. The two
     * interceptors run in the order they are added.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new RetrofitFactoryInterceptor())
            .addInterceptor(new HttpLoggingInterceptor(new RetrofitFactoryLogger())
            .setLevel(HttpLoggingInterceptor.Level.BASIC))  //打印网络请求流程信息
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build();

    /**
     * Copies the request, sets the token header from LoginProxy and the version header from
     * Contanst, then proceeds with the changed request. The token is read on each call, so a new
     * login takes effect on the next request. The header call replaces any header of the same name
     * that is already present.
     */
    static Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String token = LoginProxy.getInstance().getLoginToken();
        builder.header("token", token);
        builder.header("version", Contanst.VERSION_STRING);
        HttpUrl.Builder modifyUrlBuilder = request.url().newBuilder();
        modifyUrlBuilder.addQueryParameter("", "");
        HttpUrl url = modifyUrlBuilder.build();
        return chain.proceed(builder.url(url).build());
    }

    static void log(String s) {
        Log.e(TAG,s);
    }

    /**
     * Both services share one base address, so pointing kedai.server at another server moves both
     * of them.
     */
    private static RequestService requestService = new Retrofit.Builder()
            .baseUrl(RequestTags.BASE_TAG_DEV)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(buildGson()))
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(httpClient)
            .build().create(RequestService.class);

    private static RequestService jsonRequestService =  new Retrofit.Builder()
            .baseUrl(RequestTags.BASE_TAG_DEV)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(buildJsonGson()))
            .addConverterFactory(ScalarsConverterFactory.create())
            .client(httpClient)
            .build().create(RequestService.class);

    /**
     * serializeNulls only affects writing JSON. The hierarchy adapter catches ResponseResult and
     * every subclass of it, so each such reply type goes through StringResultDeserializer.
     */
    private static Gson buildGson(){
        return new GsonBuilder()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .registerTypeHierarchyAdapter(ResponseResult.class,new StringResultDeserializer())
                .create();
    }

    private static Gson buildJsonGson(){
        return new GsonBuilder()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .registerTypeHierarchyAdapter(JsonBaseResp.class,new JsonResultDeserializer())
                .create();
    }

    public static RequestService getInstance(){
        return requestService;
    }

    public  static  RequestService getJsonRequestInstance(){
        return jsonRequestService;
    }
}
