/*
 * Reads the waitlist-entries response, turning the entries under Results into WaitlistEntry
 * objects inside a GetWaitlistEntriesResponse; its result element is FunctionDataXmlResult.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetWaitlistEntriesResponse;
import com.weldaza.fma.model.WaitlistEntry;

import org.xmlpull.v1.XmlPullParser;

public class WaitlistEntriesParser extends BaseResponseParser<GetWaitlistEntriesResponse> {

    private static WaitlistEntriesParser INSTANCE = new WaitlistEntriesParser();

    public static WaitlistEntriesParser getInstance() {
        return INSTANCE;
    }

    /**
     * The results tag and the entry list reader are protected hooks, so a subclass can change
     * either one without rewriting parseChild.
     */
    protected String getResultsTag() {
        return "Results";
    }

    protected ListParser<WaitlistEntry> getEntryParser() {
        return WaitlistEntryParser.createWrapper();
    }

    @Override
    protected boolean parseChild(String tagName, GetWaitlistEntriesResponse response, XmlPullParser parser) throws Exception {
        boolean processed = true;
        // Compares against getResultsTag rather than a literal, so an override of that hook takes
        // effect here.
        if (tagName.equals(getResultsTag())) {
            response.setWaitlistEntries(getEntryParser().read(parser));
        } else {
            processed = false;
        }

        return processed;
    }

    @Override
    protected GetWaitlistEntriesResponse newResponse() {
        return new GetWaitlistEntriesResponse();
    }

    @Override
    public String getResultName() {
        return "FunctionDataXmlResult";
    }

}
