// Stand-in for the Baidu map SDK's CloudSearchResult (a cloud (POI) search result): holds the status read from the reply.
package com.baidu.mapapi.cloud;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSearchResult {
    public int status;

    public void parseFromJSON(JSONObject json) throws JSONException {
        status = json.getInt("status");
    }
}
