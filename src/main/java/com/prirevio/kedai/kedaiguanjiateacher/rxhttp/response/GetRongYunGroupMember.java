/*
 * Gson response type extending ResponseResult with a list of RongYunGroupMemberParentModel taken
 * from the JSON "data" key.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.RongYunGroupMemberParentModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRongYunGroupMember extends ResponseResult {

    /**
     * Filled from "data" via the annotation; without that key in the response the list stays null.
     */
    @SerializedName("data")
    public List<RongYunGroupMemberParentModel> getGroupMemberModelList;

}
