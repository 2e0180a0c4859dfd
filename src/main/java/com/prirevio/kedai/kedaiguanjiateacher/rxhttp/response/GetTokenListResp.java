/*
 * Gson response type extending ResponseResult with a list of TokenModel read from JSON "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.TokenModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTokenListResp extends ResponseResult {

    /**
     * Mapped from "data" by the annotation; without that key the list stays null.
     */
    @SerializedName("data")
    public List<TokenModel> getTokenModelList;
}
