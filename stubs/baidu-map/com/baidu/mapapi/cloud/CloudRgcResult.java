// Stand-in for the Baidu map SDK's CloudRgcResult (a cloud reverse geocoding result): holds the status read from the reply.
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudRgcResult {
    public int status;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
    }
}
