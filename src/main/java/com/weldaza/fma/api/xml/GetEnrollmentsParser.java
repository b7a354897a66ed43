/*
 * Parses the GetEnrollmentsResult XML reply into a GetEnrollmentsResponse. newResponse supplies an
 * empty response, and parseChild fills in enrollments from the Enrollments element using the class
 * schedule list parser.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetEnrollmentsResponse;

import org.xmlpull.v1.XmlPullParser;

public class GetEnrollmentsParser extends BaseResponseParser<GetEnrollmentsResponse> {
    private static GetEnrollmentsParser instance = new GetEnrollmentsParser();

    public static GetEnrollmentsParser getInstance() {
        return instance;
    }

    @Override
    protected boolean parseChild(String name, GetEnrollmentsResponse response, XmlPullParser parser) throws Exception {
        if (name.equals("Enrollments")) {
            response.setEnrollments(ClassScheduleParser.listParser().read(parser));
            // Returning true reports the element as handled here, and any other name returns
            // false.
            return true;
        }
        return false;
    }

    @Override
    protected GetEnrollmentsResponse newResponse() {
        return new GetEnrollmentsResponse();
    }

    @Override
    public String getResultName() {
        return "GetEnrollmentsResult";
    }
}
