/*
 * Parses a GetSessionTypesResult, reading the SessionTypes list with RowElementParser's list
 * parser and storing it on the response. The wrapper name and list parser come from overridable
 * methods, which FunctionSessionTypesResultParser replaces.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetSessionTypesResponse;
import com.weldaza.fma.model.SessionType;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetSessionTypesParser extends BaseResponseParser<GetSessionTypesResponse> {
	static {
		new GetSessionTypesParser();
	}

	protected ListParser<SessionType> getListParser() {
		return RowElementParser.newListParser();
	}
	
	@Override
	protected boolean parseChild(String name, GetSessionTypesResponse response, XmlPullParser parser) throws Exception {
		// getElementName is read on each call, so a subclass's wrapper name is used here.
		if (name.equals(getElementName())) {
			List<SessionType> sessionTypes = getListParser().read(parser);
			response.setSessionTypes(sessionTypes);
			return true;
		}
		return false;
	}

	@Override
	protected GetSessionTypesResponse newResponse() {
		return new GetSessionTypesResponse();
	}

	@Override
	public String getResultName() {
		return "GetSessionTypesResult";
	}

	protected String getElementName() {
		return "SessionTypes";
	}
}
