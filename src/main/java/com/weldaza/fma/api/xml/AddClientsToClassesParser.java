/*
 * Parses an AddClientsToClassesResult element into a response object. The base parser fills the
 * shared status and paging fields, and this class reads the Classes child as a list through
 * ClassParser's list parser.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.AddClientsToClassesResponse;
import com.weldaza.fma.model.ClassData;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AddClientsToClassesParser extends BaseResponseParser<AddClientsToClassesResponse> {
	/**
	 * Created once when the class loads and returned by every getInstance call.
	 */
	private static AddClientsToClassesParser instance;
	static {
		instance = new AddClientsToClassesParser();
	}

	public static AddClientsToClassesParser getInstance() {
		return instance;
	}

	/**
	 * Returning true tells the base loop that the Classes element was fully consumed. False leaves
	 * the child for the base parser to skip.
	 */
	@Override
	protected boolean parseChild(String name, AddClientsToClassesResponse response, org.xmlpull.v1.XmlPullParser parser) throws Exception {
		if (name.equals("Classes")) {
			List<ClassData> classes = ClassParser.listParser().read(parser);
			response.setClasses(classes);
			return true;
		}
		return false;
	}

	@Override
	protected AddClientsToClassesResponse newResponse() {
		return new AddClientsToClassesResponse();
	}

	@Override
	public String getResultName() {
		return "AddClientsToClassesResult";
	}
}
