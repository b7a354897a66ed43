/*
 * Parses an UpdateClientVisitsResult. The base parser fills the status and paging fields, and this
 * class turns the Visits child into a list of Visit objects through VisitParser.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.UpdateClientVisitsResponse;
import com.weldaza.fma.model.Visit;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class UpdateClientVisitsParser extends BaseResponseParser<UpdateClientVisitsResponse> {
	
	private static UpdateClientVisitsParser instance;
	static {
		instance = new UpdateClientVisitsParser();
	}
	
	public static UpdateClientVisitsParser getInstance() {
		return instance;
	}

	@Override
	protected boolean parseChild(String name, UpdateClientVisitsResponse response, XmlPullParser parser) throws Exception {
		if (name.equals("Visits")) {
			// Each call builds a new list parser around VisitParser's shared instance.
			List<Visit> visits = VisitParser.newListParser().read(parser);
			response.setVisits(visits);
			return true;
		}
		return false;
	}

	@Override
	protected UpdateClientVisitsResponse newResponse() {
		return new UpdateClientVisitsResponse();
	}

	@Override
	public String getResultName() {
		return "UpdateClientVisitsResult";
	}

}
