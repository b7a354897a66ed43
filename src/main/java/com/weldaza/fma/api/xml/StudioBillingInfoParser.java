/*
 * Reads the billing-info-required response by collecting the Row entries under its Results child
 * as ClientAlert objects, inside the FunctionDataXmlResult result element.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetStudioBillingInfoRequiredResponse;

import org.xmlpull.v1.XmlPullParser;

public class StudioBillingInfoParser extends BaseResponseParser<GetStudioBillingInfoRequiredResponse> {
    private static StudioBillingInfoParser INSTANCE = new StudioBillingInfoParser();

    public static StudioBillingInfoParser getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean parseChild(String tagName, GetStudioBillingInfoRequiredResponse response, XmlPullParser parser) throws Exception {
        boolean processed = true;

        // Results is the only child handled here; its rows go to ClientAlertParser's list reader.
        // For every other tag, false is returned without moving the parser.
        if (tagName.equals("Results")) {
            response.setClientAlerts(ClientAlertParser.alertListParser().read(parser));
        } else {
            processed = false;
        }
        return processed;
    }

    @Override
    protected GetStudioBillingInfoRequiredResponse newResponse() {
        return new GetStudioBillingInfoRequiredResponse();
    }

    @Override
    public String getResultName() {
        return "FunctionDataXmlResult";
    }
}
