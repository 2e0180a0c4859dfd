/*
 * Gson response type extending ResponseResult with a list of TeacherInfoModel read from JSON
 * "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.TeacherInfoModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTeachInfoResp extends ResponseResult {

    /**
     * Although the server sends a list, it is bound to "data" here; an absent key leaves null.
     */
    @SerializedName("data")
    public List<TeacherInfoModel> getTeachInfo;
}
