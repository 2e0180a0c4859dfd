/*
 * Gson response type extending ResponseResult with a list of CourseStyleModel read from JSON
 * "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.CourseStyleModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCourseStyleListResp extends ResponseResult {

    /**
     * The key comes from the annotation; a response without "data" leaves this list null.
     */
    @SerializedName("data")
    public List<CourseStyleModel> getCourseModelList;
}
