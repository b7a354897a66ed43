package com.weldaza.fma.util;

import com.weldaza.fma.api.parser.JsonObjectParser;
import com.weldaza.fma.error.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    static {
        TimeZone.getTimeZone("UTC");
    }

    public static <T> List<T> parseList(Object resultObject, JsonObjectParser<T> parser) {
        if (resultObject instanceof JSONArray) {
            return parseJsonArrayList((JSONArray) resultObject, parser);
        } else {
            List<T> list = new ArrayList<>();

            if (resultObject instanceof JSONObject) {
                T object = parser.parse((JSONObject) resultObject);

                if (object != null) {
                    list.add(object);
                }
            }

            return list;
        }
    }

    public static <T> List<T> parseJsonArrayList(JSONArray list, JsonObjectParser<T> parser) {
        List<T> returnList = new ArrayList<>();

        if (list != null) {
            int length = list.length();

            for (int i = 0; i < length; i++) {
                JSONObject itemObject = list.optJSONObject(i);

                if (itemObject != null) {
                    T object = parser.parse(itemObject);

                    if (object != null) {
                        returnList.add(object);
                    }
                }
            }
        }

        return returnList;
    }

    /**
     * Parse boolean values from JSONObject. {@code false} is used when the value is either
     * null or not parsable as a boolean.
     */
    public static boolean optBoolean(JSONObject json, String name) {
        return optBooleanWithDefault(json, name, false);
    }

    /**
     * Parse boolean value from JSONObject. {@code defaultValue} is used when the value is either
     * null or not parsable as a boolean.
     *
     * @param name         the key to retrieve the value for.
     * @param defaultValue the value to return when the key does not exist or the value is not
     *                     parsable as a boolean.
     */
    public static boolean optBooleanWithDefault(JSONObject obj, String name, boolean defaultValue) {
        Object val = obj.opt(name);
        return toBoolean(val, defaultValue);
    }

    /**
     * Interprets booleans, "true"/"false", "1"/"0" and the numbers 1/0 as a boolean.
     *
     * @param value        the value to interpret
     * @param defaultValue the value to return when {@code value} is null or not parsable
     * @return the parsed boolean
     */
    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }

        if (value.equals(false) ||
           (value instanceof String && (((String) value).equalsIgnoreCase("false") || ((String) value).equals("0"))) ||
           (value instanceof Number && ((Number) value).intValue() == 0)) {
            return false;
        }

        if (value.equals(true) ||
           (value instanceof String && (((String) value).equalsIgnoreCase("true") || ((String) value).equals("1"))) ||
           (value instanceof Number && ((Number) value).intValue() == 1)) {
            return true;
        }

        return defaultValue;
    }

    public static void validateJsonResponse(Object jsonObject) throws ApiException {
        if (jsonObject instanceof JSONObject) {
            validateJsonResponse(jsonObject);
        } else if (!(jsonObject instanceof JSONArray)) {
            throw new ApiException(null, "FMA.UnexpectedServerResponse", "Unexpected server response");
        } // Ignore JSONArrays.
    }
}
