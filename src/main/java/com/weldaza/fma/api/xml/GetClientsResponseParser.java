package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.GetClientsResponse;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class is used to parse the response from the GetClients method into a
 * GetClientsResponse object.
 */
public class GetClientsResponseParser extends BaseResponseParser<GetClientsResponse> {

    /** singleton */
    private static GetClientsResponseParser instance;

    static {
        // Created once at class load, so getInstance never returns null and every caller shares
        // this one parser.
        instance = new GetClientsResponseParser();
    }

    /**
     * Get the singleton instance of this parser class.
     * @return The GetClientsResponseParser instance.
     */
    public static GetClientsResponseParser getInstance() {
        return instance;
    }

    @Override
    protected boolean parseChild(String name, GetClientsResponse response, XmlPullParser parser)
            throws Exception {
        boolean result = true;
        if (name.equals("Clients")) {
            // use wrapper class to read row of user data
            List<Client> clients = ClientParser.listParser().read(parser);
            // An empty Clients element leaves the response's client unset.
            if (!clients.isEmpty()) {
                // Only the first client in the list is kept; any further rows are dropped.
                response.setClient(clients.iterator().next());
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected GetClientsResponse newResponse() {
        return new GetClientsResponse();
    }

    @Override
    public String getResultName() {
        return "GetClientsResult";
    }
}
