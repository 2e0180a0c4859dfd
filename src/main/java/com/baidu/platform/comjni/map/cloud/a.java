package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud search client: each request records its kind in requestType, then one async GET runs and
 * the reply or error code is delivered to the listener under lock a.
 */
public class a implements ICloudCenter {
    // 与工作线程同步
    protected final Lock a = new ReentrantLock();
    // 请求类型
    private int requestType;
    // 请求参数
    private boolean addToken = true;
    private boolean sign = true;
    // http请求结果
    String lastReply;
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    //监听该主线程的Handle
    Handler mainHandler = new Handler(Looper.getMainLooper());
    //自己的回调监听
    private CloudListener listener;

    /**
     * Sets the listener under the same lock the result callbacks take, so a swap never happens
     * while a callback is running.
     */
    @Override
    public void a(CloudListener cloudListener) {
        a.lock();
        listener = cloudListener;
        a.unlock();
    }

    /**
     * Sends an empty result of the current request kind with the given error code, e.g. -4 when no
     * auth token exists and -3 on a network error. Kinds other than 10001 to 10003 are dropped
     * silently.
     */
    void reportError(int code) {
        switch (requestType) {
            case 10001: {
                CloudSearchResult result = new CloudSearchResult();
                a.lock();
                try {
                    // listener is never checked for null, so a request made before one is set
                    // fails here.
                    listener.onGetSearchResult(result, code);
                } finally {
                    // 释放锁
                    a.unlock();
                }
                break;
            }
            case 10002: {
                DetailSearchResult result = new DetailSearchResult();
                a.lock();
                try {
                    listener.onGetDetailSearchResult(result, code);
                } finally {
                    a.unlock();
                }
                break;
            }
            case 10003: {
                CloudRgcResult result = new CloudRgcResult();
                a.lock();
                try {
                    listener.onGetCloudRgcResult(result, code);
                } finally {
                    a.unlock();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * True only on the main thread; the callback uses this to choose between handling the reply
     * directly and posting it to mainHandler.
     */
    final boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * A null url means buildUrl() already rejected the input or reported an error, so no request is
     * sent and false is returned.
     */
    private boolean sendRequest(String url) {
        if (url != null) {
            httpClient.get(url, new b(this));
            return true;
        }
        return false;
    }

    /**
     * Builds the request url from params: the token when addToken is set, then phone info, then a
     * signature over the whole query when sign is set. The order matters because the signature must
     * cover every earlier parameter.
     */
    private String buildUrl(String params) {
        // Empty or null params give null with no listener callback, so the caller only sees false.
        if (params == null || params.equals("")) {
            return null;
        }

        String authToken = HttpClient.getAuthToken();
        if (authToken == null) {
            reportError(-4);
            return null;
        }

        String url = params;
        if (addToken) {
            // 对token参数进行转码
            authToken = AppMD5.encodeUrlParamsValue(authToken);
            url += "&token=" + authToken;
        }
        url += HttpClient.getPhoneInfo();
        if (sign) {
            // Signs the encoded query of the full url, so nothing may be appended before the sign
            // parameter.
            String signature = AppMD5.getSignMD5String(Uri.parse(url).buildUpon()
                    .build().getEncodedQuery());
            url = url + "&sign=" + signature;
        }
        return url;
    }

    /**
     * 处理http请求返回的结果
     * @param reply  http请求成功后返回的json数据
     */
    final void handleReply(final String reply) {
        JSONObject json;
        try {
            json = new JSONObject(reply);
        } catch (JSONException e) {
            e.printStackTrace();
            reportError(1);
            return;
        }
        // requestType is read when the reply arrives, so a request started in between changes which
        // result type this reply is parsed as.
        switch (requestType) {
            case 10001: {
                CloudSearchResult result = new CloudSearchResult();
                try {
                    // A parse failure still notifies the listener with the partly filled result
                    // and its status.
                    result.parseFromJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 通过监听得到结果后，需要同步通知设置监听的主线程
                a.lock();
                try {
                    listener.onGetSearchResult(result, result.status);
                } finally {
                    // 释放锁
                    a.unlock();
                }
                break;
            }

            case 10002: {
                DetailSearchResult result = new DetailSearchResult();
                try {
                    result.parseFromJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    listener.onGetDetailSearchResult(result, result.status);
                } finally {
                    // 释放锁
                    a.unlock();
                }
                break;
            }

            case 10003: {
                CloudRgcResult result = new CloudRgcResult();
                try {
                    result.parseFromJSON(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                a.lock();
                try {
                    listener.onGetCloudRgcResult(result, result.status);
                } finally {
                    // 释放锁
                    a.unlock();
                }
                break;
            }
            default:
                break;
        }

    }

    @Override
    public boolean a(String params) {
        requestType = 10001;
        addToken = false;
        return sendRequest(buildUrl(params));
    }

    @Override
    public boolean b(String params) {
        requestType = 10002;
        addToken = false;
        return sendRequest(buildUrl(params));
    }

    @Override
    public boolean c(String params) {
        requestType = 10003;
        addToken = true;
        return sendRequest(buildUrl(params));
    }
}
