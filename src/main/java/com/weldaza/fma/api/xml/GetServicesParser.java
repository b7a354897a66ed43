/*
 * Parses a GetServicesResult into a GetServicesResponse. It reads the wrapped list of services,
 * then drops each service whose name matches a configured exclusion keyword, and only then stores
 * the list. Subclasses swap the result name, wrapper element and list parser while keeping the
 * filtering.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.filter.ServiceKeywordFilter;
import com.weldaza.fma.model.GetServicesResponse;
import com.weldaza.fma.model.Service;

import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetServicesParser extends BaseResponseParser<GetServicesResponse> {
	private static GetServicesParser instance;
	
	static {
		instance = new GetServicesParser();
	}
	
	public static GetServicesParser getInstance() {
		return instance;
	}
	
	protected ListParser<Service> getListParser() {
		return ServicesParser.newListParser();
	}

	@Override
	protected boolean parseChild(String name, GetServicesResponse response, XmlPullParser parser) throws Exception {
		if (name.equals(getElementName())) {
			List<Service> services = getListParser().read(parser);
			
			// When no keywords are configured, the parsed list is stored unchanged.
			if (ServiceKeywordFilter.hasKeywords()) {
				Iterator<Service> servicesIter = services.iterator();
				Service currentService;
				
				while (servicesIter.hasNext()) {
					currentService = servicesIter.next();
					if (ServiceKeywordFilter.matchesKeyword(currentService)) {
						// Removing through the iterator avoids the ConcurrentModificationException
						// that List.remove inside a loop would raise. This needs the list from the
						// list parser to support removal.
						servicesIter.remove();
					}
				}
			}
			
			response.setServices(services);
			return true;
		}
		return false;
	}

	@Override
	protected GetServicesResponse newResponse() {
		return new GetServicesResponse();
	}

	@Override
	public String getResultName() {
		return "GetServicesResult";
	}
	
	protected String getElementName() {
		return "Services";
	}

}
