/*
 * Multipart upload helper: uploadImgAndParameter builds one form request holding every file,
 * enqueues it on a shared OkHttpClient and returns at once. OkHttp runs the call on its own
 * thread, and the outcome is posted through a main-thread Handler to the CallBack from the
 * constructor. A transport error, a non-2xx status or a failure while reading the body reaches
 * failed; otherwise success gets the whole body as text.
 */
package com.prirevio.kedai.kedaiguanjiateacher.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads several files in one multipart request (each as a "file" part) and hands the raw
 * response body to the callback. Both callbacks run on the main thread.
 */
public class PostMorePic {

    /**
     * Static, so every instance shares one client, its connection pool and its 30-second connect
     * and read limits.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CallBack callBack;

    public PostMorePic(CallBack callBack) {
        this.callBack = callBack;
    }

    public void uploadImgAndParameter(List<File> files, String url) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // files must not be empty: MultipartBody.Builder.build throws IllegalStateException when
        // no part was added.
        for (File file : files) {
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callBack.failed(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx answer counts as a failed upload.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read completely here, off the main thread, so the callback gets
                    // a finished string; a missing body gives an empty string.
                    String text = body == null ? "" : body.string();
                    mainHandler.post(() -> callBack.success(text));
                } catch (IOException e) {
                    mainHandler.post(() -> callBack.failed(e));
                }
            }
        });
    }

    public interface CallBack {
        /**
         * The raw response body, e.g. {"code":1,"msg":"..","data":[{"name":".."}]}.
         */
        void success(String body);

        void failed(IOException e);
    }
}
