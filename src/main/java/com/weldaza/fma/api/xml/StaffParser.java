/*
 * Builds a Staff from a Staff element, copying its ID, names, bio, gender flag and image URL and
 * skipping other children. The shared instance is used directly by AppointmentParser and
 * VisitParser for nested Staff elements, and newListParser wraps it for staff lists.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Staff;

import org.xmlpull.v1.XmlPullParser;

public class StaffParser extends XmlBaseParser<Staff>{
	
	/**
	 * Created in the static block and returned by getInstance. newListParser wraps this same
	 * object.
	 */
	private static StaffParser instance;
	static { instance = new StaffParser(); }
	
	public static ListParser<Staff> newListParser() {
		return new ListParser<Staff>(instance);
	}
	
	public static StaffParser getInstance() {
		return instance;
	}

	@Override
	public Staff read(XmlPullParser parser) throws Exception {
		// Requires the Staff start tag and ends on the matching end tag. The calling loops in
		// AppointmentParser and VisitParser rely on this before their next nextTag.
		parser.require(XmlPullParser.START_TAG, null, "Staff");
		Staff staff = new Staff();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if (name.equals("ID")) {
				Long id = parseLong(readText(parser));
				staff.setId(id);
			} else if (name.equals("Name")) {
				String staffName = readText(parser);
				staff.setName(staffName);
			} else if (name.equals("FirstName")) {
				String firstName = readText(parser);
				staff.setFirstName(firstName);
			} else if (name.equals("LastName")) {
				String lastName = readText(parser);
				staff.setLastName(lastName);
			} else if (name.equals("Bio")) {
				String bio = readText(parser);
				staff.setBio(bio);
			} else if (name.equals("isMale")) {
				String isMale = readText(parser);
				staff.setMale(parseBoolean(isMale));
			} else if (name.equals("ImageURL")) {
				String imageUrl = readText(parser);
				staff.setImageUrl(imageUrl);
			} else {
				skipElement(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, "Staff");
		return staff;
	}

}
