/*
 * Gson response type extending ResponseResult with a list of EvaluateStudentInfoModel taken from
 * the JSON "data" key.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.EvaluateStudentInfoModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetForStudentEvaluateListResp extends ResponseResult {

    /**
     * The annotation, not the field name, picks the key; a missing "data" leaves this null.
     */
    @SerializedName("data")
    public List<EvaluateStudentInfoModel> getEvaluateStudentInfoList;
}
