/*
 * Maps one JSON object to a T. The parsers here pass themselves to JsonUtils.parseList.
 */
package com.weldaza.fma.api.parser;

import org.json.JSONObject;

public interface JsonObjectParser<T> {
    T parse(JSONObject json);
}
