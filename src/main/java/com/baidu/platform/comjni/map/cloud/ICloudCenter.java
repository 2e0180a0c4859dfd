package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

/**
 * Cloud search entry: set a listener, then start a search (a), detail search (b) or reverse
 * geocoding (c) from a request url; false means no request was sent.
 */
public interface ICloudCenter {
    void a(CloudListener listener);

    boolean a(String params);

    boolean b(String params);

    boolean c(String params);
}
