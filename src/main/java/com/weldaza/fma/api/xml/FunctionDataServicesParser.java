/*
 * Reuses the services parsing and keyword filtering of GetServicesParser for a
 * FunctionDataXmlResult. It changes only the result name, the wrapper element name and the list
 * parser used for each service.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Service;

public class FunctionDataServicesParser extends GetServicesParser {
	private static FunctionDataServicesParser instance;
	
	static {
		instance = new FunctionDataServicesParser();
	}
	
	public static FunctionDataServicesParser getInstance() {
		return instance;
	}
	
	@Override
	protected ListParser<Service> getListParser() {
		return FunctionServicesParser.newListParser();
	}
	
	@Override
	public String getResultName() {
		return "FunctionDataXmlResult";
	}
	
	/**
	 * Function data services are wrapped in an element called Results
	 */
	@Override
	protected String getElementName() {
		return "Results";
	}
}
