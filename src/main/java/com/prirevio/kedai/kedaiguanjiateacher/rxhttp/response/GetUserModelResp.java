/*
 * Gson response type extending ResponseResult with a list of UserModel read from the JSON "data"
 * key.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.prirevio.kedai.kedaiguanjiateacher.uinfo.UserModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserModelResp extends ResponseResult {

    //获取用户信息
    @SerializedName("data")
    public List<UserModel> getUserModelData;
}
