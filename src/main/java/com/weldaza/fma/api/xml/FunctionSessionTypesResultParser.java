/*
 * Reads session types from a FunctionDataXmlResult by overriding three methods of
 * GetSessionTypesParser. These give the result name, the wrapper element Results, and a list
 * parser from SessionTypeParser instead of RowElementParser.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.SessionType;

public class FunctionSessionTypesResultParser extends GetSessionTypesParser {
	private static FunctionSessionTypesResultParser instance;
	static {
		instance = new FunctionSessionTypesResultParser();
	}
	
	public static FunctionSessionTypesResultParser getInstance() {
		return instance;
	}

	@Override
	protected ListParser<SessionType> getListParser() {
		return SessionTypeParser.createWrapper();
	}

	@Override
	public String getResultName() {
		return "FunctionDataXmlResult";
	}

	@Override
	protected String getElementName() {
		return "Results";
	}
}
