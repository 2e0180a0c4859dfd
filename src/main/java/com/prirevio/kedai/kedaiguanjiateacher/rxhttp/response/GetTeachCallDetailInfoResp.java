/*
 * Gson response type extending ResponseResult with a list of TeachCallDetailModel taken from JSON
 * "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.TeachCallDetailModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTeachCallDetailInfoResp extends ResponseResult {

    /**
     * The key comes from the annotation, so the field name does not affect parsing; missing data
     * gives null.
     */
    @SerializedName("data")
    public List<TeachCallDetailModel> getTeachCalllList;
}
