/*
 * Reads the active-session-times response: newResponse supplies an empty
 * GetActiveSessionTimesResponse, parseChild fills its times from a Times child, and getResultName
 * names the result element that holds them. One shared instance serves every caller.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetActiveSessionTimesResponse;

import org.xmlpull.v1.XmlPullParser;

public class ActiveSessionTimesParser extends BaseResponseParser<GetActiveSessionTimesResponse> {

    private static ActiveSessionTimesParser INSTANCE = new ActiveSessionTimesParser();

    public static ActiveSessionTimesParser getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean parseChild(String tagName, GetActiveSessionTimesResponse response, XmlPullParser parser) throws Exception {
        // Returns true only for Times; for any other tag the parser is not moved and false is
        // returned.
        boolean processed = true;

        if (tagName.equals("Times")) {
            response.setTimes(TimeParser.newListParser().read(parser));
        } else {
            processed = false;
        }

        return processed;
    }

    @Override
    protected GetActiveSessionTimesResponse newResponse() {
        return new GetActiveSessionTimesResponse();
    }

    @Override
    public String getResultName() {
        return "GetActiveSessionTimesResult";
    }
}
