/*
 * Gson response type extending ResponseResult with a list of CurrilumCourseModel read from JSON
 * "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.CurrilumCourseModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCurriclumResp extends ResponseResult {

    /**
     * Bound to "data" by the annotation; a response lacking that key leaves it null.
     */
    @SerializedName("data")
    public List<CurrilumCourseModel> getCourseModelData;
}
