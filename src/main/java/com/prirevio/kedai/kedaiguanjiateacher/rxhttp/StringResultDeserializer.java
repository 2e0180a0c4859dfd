/*
 * Builds ResponseResult replies. When data is present, it maps the whole reply onto the requested
 * subclass; otherwise it builds an empty instance and copies code and msg into it.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StringResultDeserializer implements JsonDeserializer<ResponseResult> {

    @Override
    public ResponseResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseResult responseResult;
        JsonObject object = json.getAsJsonObject();
        JsonElement data = object.get("data");
        // Uses a fresh Gson rather than context, because context would route the ResponseResult
        // type back into this deserializer and recurse. Fields are matched by plain reflection.
        Gson gson = new Gson();
        if (data != null && !data.isJsonNull()) {
            responseResult = gson.fromJson(json, typeOfT);
        } else {
            // An empty result of the asked type, which the caller casts the answer to.
            responseResult = gson.fromJson(new JsonObject(), typeOfT);
            responseResult.setCode(object.get("code").getAsInt());
            responseResult.setMessage(object.get("msg").getAsString());
        }
        return responseResult;
    }
}
