/*
 * Wraps one shared Gson instance with JSON helpers that log any exception and return null instead
 * of throwing. The instance registers JsonTreeDeserializer for the type from ObjectMapToken, which
 * rebuilds a JSON tree as plain Lists, Maps, Strings, Booleans and numbers. fromJsonMap parses
 * with the type from StringObjectMapToken, while fromJson and fromJsonType parse to a caller-given
 * class or type.
 */
package com.bririlin.mix.knowledge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;

import common.base.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonUtils {
    /**
     * Built once when the class loads; every helper here shares this Gson object.
     */
    static Gson gson = createGson();

    public static String toJson(Object data) {
        try {
            return gson.toJson(data);
        } catch (Exception e) {
            Logger.error(e,e.getMessage());
        }
        // Null here means serialization threw, and the cause is only in the log.
        return null;
    }

    public static class JsonTreeDeserializer implements JsonDeserializer<Object> {

        /**
         * Recurses through the tree: arrays become ArrayLists and objects become LinkedTreeMaps
         * that keep key order, with each child parsed the same way. JSON null, and anything else
         * not matched, yields null.
         */
        public Object parseElement(JsonElement element) {
            if (element.isJsonArray()) {
                List list = new ArrayList();
                JsonArray arr = element.getAsJsonArray();
                for (JsonElement anArr : arr) {
                    list.add(parseElement(anArr));
                }
                return list;
            } else if (element.isJsonObject()) {
                Map<String, Object> map = new LinkedTreeMap<>();
                JsonObject obj = element.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entitySet = obj.entrySet();
                for (Map.Entry<String, JsonElement> entry : entitySet) {
                    map.put(entry.getKey(), parseElement(entry.getValue()));
                }
                return map;
            } else if (element.isJsonPrimitive()) {
                JsonPrimitive primitive = element.getAsJsonPrimitive();
                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean();
                } else if (primitive.isString()) {
                    return primitive.getAsString();
                } else if (primitive.isNumber()) {

                    // Example: 3.0 equals its int 3, so it comes back as Integer 3; 3000000000
                    // overflows int but equals its long, so it is a Long; 2.5 matches neither and
                    // stays a Double.
                    Number num = primitive.getAsNumber();
                    // whole numbers become Integer or Long, everything else stays Double
                    if (num.doubleValue() == num.intValue())
                        return num.intValue();
                    else if (num.doubleValue() == num.longValue())
                        return num.longValue();
                    else
                        return num.doubleValue();
                }
            }
            return null;
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseElement(json);
        }
    }

    public static Map fromJsonMap(String json) {
        try {
            return gson.fromJson(json, new StringObjectMapToken().getType());
        } catch (Exception e) {
            Logger.error(e,e.getMessage());
        }
        // Null is returned both on a parse error and, as Gson does, on empty input.
        return null;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            Logger.error(e, e.getMessage());
        }
        return null;
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            Logger.error(e, e.getMessage());
        }
        return null;
    }

    private static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only values requested as this token's type go through JsonTreeDeserializer; other types
        // use Gson's default adapters.
        gsonBuilder.registerTypeAdapter(new ObjectMapToken().getType(), new JsonTreeDeserializer());
        return gsonBuilder.create();
    }
}
