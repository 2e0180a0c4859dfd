/*
 * Plain holder for a raw JSON string together with a numeric code and a message, set and read only
 * through its accessors; unlike the other response types here it does not extend ResponseResult.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response;

public class JsonBaseResp {

    /***
     * JSON 数据
     */
    private String jsonString;


    /**
     * Stays 0 until setCode is called.
     */
    private int code;

    /**
     * Reached through getMessage and setMessage, yet Gson, which works on fields, would read and
     * write it under the name msg.
     */
    private String msg;

    public int getCode() {
        return code;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getMessage() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setMessage(String message) {
        this.msg = message;
    }
}
