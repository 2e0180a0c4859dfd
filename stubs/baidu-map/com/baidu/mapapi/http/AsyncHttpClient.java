// Stand-in for the Baidu map SDK's AsyncHttpClient: an async GET through OkHttp that reports the body or the failure kind.
package com.baidu.mapapi.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AsyncHttpClient {
    private final OkHttpClient client = new OkHttpClient();

    public void get(String url, final HttpClient.ProtoResultCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailed(HttpClient.HttpStateError.REQUEST_ERROR);
            return;
        }
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(HttpClient.HttpStateError.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onFailed(HttpClient.HttpStateError.SERVER_ERROR);
                        return;
                    }
                    body = r.body().string();
                } catch (IOException e) {
                    callback.onFailed(HttpClient.HttpStateError.NETWORK_ERROR);
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }
}
