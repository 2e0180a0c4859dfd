/*
 * Gson response type extending ResponseResult with a list of ClassStudentModel taken from the JSON
 * "data" key.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.ClassStudentModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetClassStudentListResp extends ResponseResult {

    /**
     * Parsing follows the annotation, not the field name; a missing "data" key leaves this null.
     */
    @SerializedName("data")
    public List<ClassStudentModel> getClassStudentModelList;
}
