/*
 * Parses a GetLocationsResult XML reply into a GetLocationsResponse. Its locations come from the
 * Locations element, read by LocationParser's wrapper, and newResponse gives the empty response
 * that parseChild fills.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetLocationsResponse;

import org.xmlpull.v1.XmlPullParser;

public class GetLocationsParser extends BaseResponseParser<GetLocationsResponse> {
    private static GetLocationsParser instance = new GetLocationsParser();

    public static GetLocationsParser getInstance() {
        return instance;
    }

    @Override
    protected boolean parseChild(String name, GetLocationsResponse response, XmlPullParser parser) throws Exception {
        if (name.equals("Locations")) {
            response.setLocations(LocationParser.createWrapper().read(parser));
            return true;
        }
        // Any other element name is reported as not handled.
        return false;
    }

    @Override
    protected GetLocationsResponse newResponse() {
        return new GetLocationsResponse();
    }

    @Override
    public String getResultName() {
        return "GetLocationsResult";
    }
}
