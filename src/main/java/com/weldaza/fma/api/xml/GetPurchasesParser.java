/*
 * Parses a GetClientPurchasesResult XML reply into a GetPurchasesResponse. The Purchases element
 * is read into its sale items with SaleItemParser's wrapper.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetPurchasesResponse;

import org.xmlpull.v1.XmlPullParser;

public class GetPurchasesParser extends BaseResponseParser<GetPurchasesResponse> {
    private static GetPurchasesParser instance = new GetPurchasesParser();

    public static GetPurchasesParser getInstance() {
        return instance;
    }

    @Override
    protected boolean parseChild(String name, GetPurchasesResponse response, XmlPullParser parser) throws Exception {
        if (name.equals("Purchases")) {
            // Returning true tells the caller this element was consumed.
            response.setSaleItems(SaleItemParser.createWrapper().read(parser));
            return true;
        }
        // Any other element returns false, meaning it was not handled here.
        return false;
    }

    @Override
    protected GetPurchasesResponse newResponse() {
        return new GetPurchasesResponse();
    }

    @Override
    public String getResultName() {
        return "GetClientPurchasesResult";
    }
}
