/*
 * Gson response type that adds to ResponseResult a list of EvaluteStudentCompleteModel read from
 * the JSON "data" key.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.EvaluteStudentCompleteModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EvaluationStudentCompleteListResp extends ResponseResult {

    /**
     * The annotation maps "data" onto this field; if the key is absent the list stays null.
     */
    @SerializedName("data")
    public List<EvaluteStudentCompleteModel> getClassStudentModelList;
}
