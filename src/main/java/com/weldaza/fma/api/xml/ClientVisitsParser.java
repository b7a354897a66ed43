/*
 * Turns a GetClientVisits response into a GetVisitsResponse: the Visits child is read as a list of
 * visits, cleared of duplicates and stored on the response, while any other child tag is reported
 * as not handled.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetVisitsResponse;
import com.weldaza.fma.model.Visit;

import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implementation of <code>ElementReader</code> which reads visits from the response for the
 * GetClientVisits API
 */
public class ClientVisitsParser extends BaseResponseParser<GetVisitsResponse> {
    private static ClientVisitsParser INSTANCE = new ClientVisitsParser();

    @Override
    protected boolean parseChild(String tagName, GetVisitsResponse response, XmlPullParser parser) throws Exception {
        boolean processed = true;

        if (tagName.equals("Visits")) {
            List<Visit> visits = VisitParser.newListParser().read(parser);
            // Drop duplicate visits
            HashSet<Visit> hs = new HashSet<Visit>(visits);
            // Refills the list from the HashSet, so equal visits (by Visit's equals and hashCode)
            // collapse to one, and the list follows set iteration order rather than document
            // order.
            visits.clear();
            visits.addAll(hs);
            response.setVisits(visits);
        } else {
            // A false return tells the caller this tag was not consumed here.
            processed = false;
        }
        return processed;
    }

    @Override
    protected GetVisitsResponse newResponse() {
        return new GetVisitsResponse();
    }

    @Override
    public String getResultName() {
        return "GetClientVisitsResult";
    }

}
