/*
 * Parses a GetStaffResult. The StaffMembers child is read through a StaffParser list parser, and
 * every other child is left to the shared handling in BaseResponseParser.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetStaffResponse;
import com.weldaza.fma.model.Staff;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GetStaffParser extends BaseResponseParser<GetStaffResponse> {
	private static GetStaffParser instance;
	static {
		instance = new GetStaffParser();
	}
	
	public static GetStaffParser getInstance() {
		return instance;
	}

	@Override
	protected boolean parseChild(String name, GetStaffResponse response, org.xmlpull.v1.XmlPullParser parser) throws Exception {
		if (name.equals("StaffMembers")) {
			// newListParser builds a fresh ListParser around StaffParser's shared instance on
			// every call.
			List<Staff> staffMembers = StaffParser.newListParser().read(parser);
			response.setStaffMembers(staffMembers);
			return true;
		}
		return false;
	}
	
	@Override
	protected GetStaffResponse newResponse() {
		return new GetStaffResponse();
	}
	
	@Override
	public String getResultName() {
		return "GetStaffResult";
	}
}
