/*
 * Gson response type extending ResponseResult with a list of CourseModel read from JSON "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.CourseModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCourseListResp extends ResponseResult {

    /**
     * Bound by the annotation, so renaming the field leaves parsing unchanged; absent data gives
     * null.
     */
    @SerializedName("data")
    public List<CourseModel> getCourseModelList;
}
