/*
 * Turns JSON into PromosGroup objects. parse reads the object nested under "promos_group" and
 * converts its numeric icon into a single character. parsePromosGroups passes the "promos_groups"
 * value to JsonUtils.parseList with this parser.
 */
package com.weldaza.fma.api.parser;

import com.weldaza.fma.model.PromosGroup;
import com.weldaza.fma.util.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class PromosGroupParser implements JsonObjectParser<PromosGroup> {

    private static PromosGroupParser instance = new PromosGroupParser();

    public static PromosGroupParser getInstance() {
        return instance;
    }

    @Override
    public PromosGroup parse(JSONObject json) {

        // Stays null unless "promos_group" holds a JSON object. Fields whose keys are missing or
        // null keep the PromosGroup defaults.
        PromosGroup promosGroup = null;
        if (json != null && !json.isNull("promos_group")) {

            JSONObject promosGroupObj = json.optJSONObject("promos_group");
            if (promosGroupObj != null) {
                promosGroup = new PromosGroup();

                if (!promosGroupObj.isNull("id")) {
                    promosGroup.setId(promosGroupObj.optLong("id"));
                }

                if (!promosGroupObj.isNull("name")) {
                    promosGroup.setName(promosGroupObj.optString("name"));
                }

                if (!promosGroupObj.isNull("icon")) {
                    int icon = promosGroupObj.optInt("icon");
                    char[] chars = Character.toChars(icon);
                    promosGroup.setFontAwesomeIcon(chars[0]);
                }
            }
        }

        return promosGroup;
    }

    public List<PromosGroup> parsePromosGroups(JSONObject json) {

        // Null when json is null or when "promos_groups" is missing or JSON null.
        List<PromosGroup> promosGroups = null;

        if (json != null && !json.isNull("promos_groups")) {
            promosGroups = JsonUtils.parseList(json.opt("promos_groups"), this);
        }

        return promosGroups;
    }
}
