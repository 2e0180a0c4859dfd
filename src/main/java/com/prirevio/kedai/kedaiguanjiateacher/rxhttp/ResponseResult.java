package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

/**
 * Envelope of the answers read through getInstance(): Gson fills "code" and "msg" by field name.
 */
public class ResponseResult {

    private int code;

    /**
     * Read and written through getMessage and setMessage.
     */
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }
}
