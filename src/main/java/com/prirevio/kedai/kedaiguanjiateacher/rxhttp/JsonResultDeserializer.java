/*
 * Turns a server reply into a JsonBaseResp by copying the code and msg fields and keeping the data
 * field as raw text for callers to parse later. RetrofitFactory registers it only on the Gson used
 * by the JSON service.
 */
package com.prirevio.kedai.kedaiguanjiateacher.rxhttp;

import com.prirevio.kedai.kedaiguanjiateacher.rxhttp.response.JsonBaseResp;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonResultDeserializer implements JsonDeserializer<JsonBaseResp> {

    @Override
    public JsonBaseResp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonBaseResp baseResp = new JsonBaseResp();
        JsonObject object = json.getAsJsonObject();
        baseResp.setCode(object.get("code").getAsInt());
        baseResp.setMessage(object.get("msg").getAsString());
        // Arrays and objects become their JSON text, and a primitive becomes its string form, so
        // data 5 gives "5". A null or absent data leaves jsonString unset. A missing code or msg
        // makes get return null, and the getAs call then throws.
        if (object.has("data")){
            JsonElement dataElement = object.get("data");
            if (dataElement.isJsonArray()){
                baseResp.setJsonString(dataElement.getAsJsonArray().toString());
            }else if (dataElement.isJsonObject()){
                baseResp.setJsonString(dataElement.getAsJsonObject().toString());
            }else if (!dataElement.isJsonNull()){
                baseResp.setJsonString(dataElement.getAsString());
            }
        }
          return baseResp;
    }
}
