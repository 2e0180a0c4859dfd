/*
 * Gson response type extending ResponseResult with a list of ImageModel read from JSON "data".
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

import com.prirevio.kedai.kedaiguanjiateacher.model.ImageModel;
import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.ResponseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetImageResp extends ResponseResult {

    /**
     * Despite the field name, the annotation fills it from "data"; absent data leaves null.
     */
    @SerializedName("data")
    public List<ImageModel> getUserIcon;
}
