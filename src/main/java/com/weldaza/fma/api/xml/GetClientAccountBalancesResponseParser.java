package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.GetClientAccountBalancesResponse;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class is used to parse the response from the GetClientAccountBalances method into a
 * GetClientAccountBalancesResponse object.
 */
public class GetClientAccountBalancesResponseParser extends
        BaseResponseParser<GetClientAccountBalancesResponse> {

    /** singleton */
    private static GetClientAccountBalancesResponseParser instance;

    static {
        instance = new GetClientAccountBalancesResponseParser();
    }

    /**
     * Get the singleton instance of this parser class.
     * @return The GetClientAccountBalancesResponseParser instance.
     */
    public static GetClientAccountBalancesResponseParser getInstance() {
        return instance;
    }

    @Override
    protected boolean parseChild(String name, GetClientAccountBalancesResponse response,
            XmlPullParser parser) throws Exception {
        boolean result = true;
        if (name.equals("Clients")) {
            // use wrapper class to read row of user data
            List<Client> clients = ClientParser.listParser().read(parser);
            response.setClient(clients.iterator().next());
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected GetClientAccountBalancesResponse newResponse() {
        return new GetClientAccountBalancesResponse();
    }

    @Override
    public String getResultName() {
        return "GetClientAccountBalancesResult";
    }
}
