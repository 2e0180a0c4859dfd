/*
 * Gson response type extending ResponseResult with a list of ForTeacherEvaluteModel read from JSON
 * "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.ForTeacherEvaluteModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetForTeacherEvaluateListResp extends ResponseResult {

    /**
     * Mapped from "data" by the annotation; if the server omits that key the list is null.
     */
    @SerializedName("data")
    public List<ForTeacherEvaluteModel> getForteacherModelList;
}
