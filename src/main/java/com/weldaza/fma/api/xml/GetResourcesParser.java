/*
 * Parses a GetResourcesResult. The base parser reads the common status fields, and the Resources
 * list is read through ResourceParser's wrapper. The wrapper element name and the list parser are
 * protected methods, so a subclass can reuse this logic for a differently named list.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetResourcesResponse;
import com.weldaza.fma.model.Resource;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetResourcesParser extends BaseResponseParser<GetResourcesResponse> {
	private static GetResourcesParser instance;
	
	static {
		instance = new GetResourcesParser();
	}
	
	public static GetResourcesParser getInstance() {
		return instance;
	}
	
	protected ListParser<Resource> getListParser() {
		return ResourceParser.createWrapper();
	}

	@Override
	protected boolean parseChild(String name, GetResourcesResponse response, XmlPullParser parser) throws Exception {
		// getElementName is called on every child check, so an override applies to each
		// comparison.
		if (name.equals(getElementName())) {
			List<Resource> resources = getListParser().read(parser);
			response.setResources(resources);
			return true;
		}
		return false;
	}

	@Override
	protected GetResourcesResponse newResponse() {
		return new GetResourcesResponse();
	}

	@Override
	public String getResultName() {
		return "GetResourcesResult";
	}
	
	protected String getElementName() {
		return "Resources";
	}

}
