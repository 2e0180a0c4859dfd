/*
 * Gson response type extending ResponseResult with a list of ClassCourseStylePicture read from the
 * JSON "data" key.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.ClassCourseStylePicture;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetCourseStylePicResp extends ResponseResult {

    /**
     * Filled from "data" through the annotation; when that key is missing the field remains null.
     */
    @SerializedName("data")
    public List<ClassCourseStylePicture> getCourseStylelList;
}
