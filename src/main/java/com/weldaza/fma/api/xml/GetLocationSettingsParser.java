/*
 * Parses a FunctionDataXmlResult XML reply into a GetLocationSettingsResponse. The rows of the
 * Results element are read as location settings, and only the first row is kept.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetLocationSettingsResponse;
import com.weldaza.fma.model.LocationMBOSettings;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetLocationSettingsParser extends BaseResponseParser<GetLocationSettingsResponse> {
    private static GetLocationSettingsParser instance = new GetLocationSettingsParser();

    public static GetLocationSettingsParser getInstance() {
        return instance;
    }

    @Override
    protected boolean parseChild(String name, GetLocationSettingsResponse response, XmlPullParser parser) throws Exception {
        if (name.equals("Results")) {
            List<LocationMBOSettings> rows = LocationMBOSettingsParser.createWrapper().read(parser);
            // An empty Results element gives null settings. With three rows, rows.get(0) is kept
            // and the other two are dropped.
            response.setLocationSettings(rows.isEmpty() ? null : rows.get(0));
            return true;
        }
        // Other child names return false, which marks them as not handled here.
        return false;
    }

    @Override
    protected GetLocationSettingsResponse newResponse() {
        return new GetLocationSettingsResponse();
    }

    @Override
    public String getResultName() {
        return "FunctionDataXmlResult";
    }
}
