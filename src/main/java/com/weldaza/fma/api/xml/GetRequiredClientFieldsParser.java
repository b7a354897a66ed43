/*
 * Parses a GetRequiredClientFieldsResult. Besides the common status fields read by the base
 * parser, it handles only RequiredClientFields, collecting its string children into the response's
 * list.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetRequiredClientFieldsResponse;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetRequiredClientFieldsParser extends BaseResponseParser<GetRequiredClientFieldsResponse> {
	
	private static GetRequiredClientFieldsParser instance;
	static {
		instance = new GetRequiredClientFieldsParser();
	}
	
	public static GetRequiredClientFieldsParser getInstance() {
		return instance;
	}

	@Override
	protected boolean parseChild(String name, GetRequiredClientFieldsResponse response, XmlPullParser parser) throws Exception {
		if (name.equals("RequiredClientFields")) {
			// Children are read with the element name string.
			List<String> requiredFields = readStringList(parser, "string");
			response.setRequiredClientFields(requiredFields);
			return true;
		}
		// Any other child is skipped by BaseResponseParser.
		return false;
	}

	@Override
	protected GetRequiredClientFieldsResponse newResponse() {
		return new GetRequiredClientFieldsResponse();
	}

	@Override
	public String getResultName() {
		return "GetRequiredClientFieldsResult";
	}

}
