/*
 * Parses an AddClientsToEnrollmentsResult element into a response. Common status fields come from
 * BaseResponseParser, and the Enrollments child is turned into a list of ClassSchedule objects by
 * ClassScheduleParser's list parser.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.AddClientsToEnrollmentsResponse;
import com.weldaza.fma.model.ClassSchedule;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AddClientsToEnrollmentsParser extends BaseResponseParser<AddClientsToEnrollmentsResponse> {
	/**
	 * Built in the static block when the class loads, so getInstance always returns this same
	 * object.
	 */
	private static AddClientsToEnrollmentsParser instance;
	static {
		instance = new AddClientsToEnrollmentsParser();
	}

	public static AddClientsToEnrollmentsParser getInstance() {
		return instance;
	}

	/**
	 * Only Enrollments is handled here. Any other name returns false, and the base loop then skips
	 * that element.
	 */
	@Override
	protected boolean parseChild(String name, AddClientsToEnrollmentsResponse response, org.xmlpull.v1.XmlPullParser parser) throws Exception {
		if (name.equals("Enrollments")) {
			List<ClassSchedule> enrollments = ClassScheduleParser.listParser().read(parser);
			response.setEnrollments(enrollments);
			return true;
		}
		return false;
	}

	@Override
	protected AddClientsToEnrollmentsResponse newResponse() {
		return new AddClientsToEnrollmentsResponse();
	}

	@Override
	public String getResultName() {
		return "AddClientsToEnrollmentsResult";
	}
}
