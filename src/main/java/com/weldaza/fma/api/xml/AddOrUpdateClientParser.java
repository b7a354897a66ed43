/*
 * Reads an AddOrUpdateClient reply into an AddOrUpdateClientResponse through the
 * BaseResponseParser hooks, taking the client from the Clients child element.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.AddOrUpdateClientResponse;
import com.weldaza.fma.model.Client;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AddOrUpdateClientParser extends BaseResponseParser<AddOrUpdateClientResponse> {
	private static AddOrUpdateClientParser instance;
	static {
		instance = new AddOrUpdateClientParser();
	}

	public static AddOrUpdateClientParser getInstance() {
		return instance;
	}

	@Override
	protected boolean parseChild(String name, AddOrUpdateClientResponse response, XmlPullParser parser) throws Exception {
		if (name.equals("Clients")) {
			List<Client> clients = ClientParser.listParser().read(parser);
			// Only the first client is kept; an empty list leaves the client unset but still
			// returns true, while any other element name returns false.
			if (!clients.isEmpty()) {
				Client c = clients.get(0);
				response.setClient(c);
			}
			return true;
		}
		return false;
	}

	@Override
	protected AddOrUpdateClientResponse newResponse() {
		return new AddOrUpdateClientResponse();
	}

	@Override
	public String getResultName() {
		// The result name uses plural Clients, unlike the class name.
		return "AddOrUpdateClientsResult";
	}

}
