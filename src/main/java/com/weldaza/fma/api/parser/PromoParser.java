/*
 * Turns JSON replies into Promo objects. parse reads one promo nested under the "promo" key.
 * parsePromos hands the "promos" value to JsonUtils.parseList, with the shared parser instance as
 * the element parser.
 */
package com.weldaza.fma.api.parser;

import com.weldaza.fma.model.Promo;
import com.weldaza.fma.util.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class PromoParser implements JsonObjectParser<Promo> {

    /**
     * The parser holds no fields, so this one shared instance serves every call.
     */
    private static PromoParser instance = new PromoParser();

    public static PromoParser getInstance() {
        return instance;
    }

    @Override
    public Promo parse(JSONObject json) {

        // Stays null when json is null, when "promo" is missing or JSON null, or when its value is
        // not an object. Otherwise a Promo is returned even if none of its fields are present.
        Promo promo = null;
        if (json != null && !json.isNull("promo")) {

            JSONObject upcomingObject = json.optJSONObject("promo");
            if (upcomingObject != null) {
                promo = new Promo();
                // Each field is set only when its key is present and non-null; an absent key
                // leaves the Promo's own default in place.
                if (!upcomingObject.isNull("title")) {
                    promo.setTitle(upcomingObject
                            .optString("title"));
                }
                if (!upcomingObject.isNull("full_url")) {
                    promo.setUrl(upcomingObject.optString("full_url"));
                }
                if (!upcomingObject.isNull("url_link")) {
                    promo.setLink(upcomingObject.optString("url_link"));
                }
                if (!upcomingObject.isNull("flurry_key")) {
                    promo.setFlurryIdentifier(upcomingObject.optString("flurry_key"));
                }
            }
        }

        return promo;
    }

    public List<Promo> parsePromos(JSONObject json) {

        // Null, not an empty list, when json is null or when "promos" is missing or JSON null.
        List<Promo> promos = null;

        if (json != null && !json.isNull("promos")) {
            promos = JsonUtils.parseList(json.opt("promos"),
                    getInstance());
        }

        return promos;
    }
}
