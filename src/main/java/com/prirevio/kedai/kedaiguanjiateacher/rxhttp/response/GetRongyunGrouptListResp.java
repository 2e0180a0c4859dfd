/*
 * Gson response type extending ResponseResult with a list of RongyunGroupModel read from the JSON
 * "data" key.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.RongyunGroupModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRongyunGrouptListResp extends ResponseResult {

    /**
     * The annotation binds "data" to this field; a response without that key leaves it null.
     */
    @SerializedName("data")
    public List<RongyunGroupModel> getRongYunGroupModelList;
}
