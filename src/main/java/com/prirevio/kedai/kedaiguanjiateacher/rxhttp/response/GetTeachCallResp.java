/*
 * Gson response type extending ResponseResult with a list of TeachCallModel read from JSON "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTeachCallResp extends ResponseResult {

    /**
     * Read from "data" through the annotation; a response lacking that key leaves this null.
     */
    @SerializedName("data")
    public List<TeachCallModel> getTeachCallInfo;
}
