/*
 * Gson response type extending ResponseResult with a list of RongyunUserInfoModel read from JSON
 * "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.RongyunUserInfoModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRongyunUserInfoResp extends ResponseResult {

    //获取用户信息
    @SerializedName("data")
    public List<RongyunUserInfoModel> getUserInfoList;
}
