/*
 * Reads the bookable-items response: newResponse gives an empty GetBookableItemsResponse, and a
 * ScheduleItems child is parsed into its schedule item list under the GetBookableItemsResult
 * element.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetBookableItemsResponse;

import org.xmlpull.v1.XmlPullParser;

public class BookableItemsParser extends BaseResponseParser<GetBookableItemsResponse> {

    private static BookableItemsParser INSTANCE = new BookableItemsParser();

    public static BookableItemsParser getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean parseChild(String tagName, GetBookableItemsResponse response, XmlPullParser parser) throws Exception {
        // Only ScheduleItems is consumed; for other tags the parser is left in place and false
        // reports the tag as not handled.
        boolean processed = true;

        if (tagName.equals("ScheduleItems")) {
            response.setScheduleItems(ScheduleItemParser.newListParser().read(parser));
        } else {
            processed = false;
        }
        return processed;
    }

    @Override
    protected GetBookableItemsResponse newResponse() {
        return new GetBookableItemsResponse();
    }

    @Override
    public String getResultName() {
        return "GetBookableItemsResult";
    }

}
