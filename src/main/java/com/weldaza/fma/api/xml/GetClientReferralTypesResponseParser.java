package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetClientReferralTypesResponse;

import org.xmlpull.v1.XmlPullParser;

/**
 * This XML parser enables the processing of the response from the GetClientReferralTypes
 * method, returning a GetClientReferralTypesResponse object.
 */
public class GetClientReferralTypesResponseParser extends
        BaseResponseParser<GetClientReferralTypesResponse> {

    /** singleton */
    private static GetClientReferralTypesResponseParser instance;

    static {
        instance = new GetClientReferralTypesResponseParser();
    }

    /**
     * Get the singleton instance of this parser class.
     * 
     * @return The GetClientReferralTypesResponseParser instance.
     */
    public static GetClientReferralTypesResponseParser getInstance() {
        return instance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.weldaza.fma.api.xml.BaseResponseParser#parseChild
     */
    @Override
    protected boolean parseChild(String name, GetClientReferralTypesResponse response,
            XmlPullParser parser) throws Exception {
        boolean result = true;
        if (name.equals("ReferralTypes")) {
            // use utility method to simply read Strings
            response.setClientReferralTypes(readStringList(parser, "string"));
        } else {
            result = false;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.weldaza.fma.api.xml.BaseResponseParser#newResponse()
     */
    @Override
    protected GetClientReferralTypesResponse newResponse() {
        return new GetClientReferralTypesResponse();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.weldaza.fma.api.xml.BaseResponseParser#getResultName()
     */
    @Override
    public String getResultName() {
        return "GetClientReferralTypesResult";
    }

}
