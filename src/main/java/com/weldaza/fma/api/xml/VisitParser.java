/*
 * Builds a Visit from a Visit element in one pass over its children. IDs, flags and dates are
 * converted with the inherited helpers, and nested Client, Staff and Location elements are
 * delegated to their shared parsers. Unknown children are skipped. The method starts on the Visit
 * start tag and finishes on its end tag, which lets newListParser read repeated visits.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.model.Staff;
import com.weldaza.fma.model.Visit;

import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class VisitParser extends XmlBaseParser<Visit>{
	
	private static VisitParser instance;
	static { instance = new VisitParser(); }
	
	public static ListParser<Visit> newListParser() {
		return new ListParser<Visit>(instance);
	}

	@Override
	public Visit read(XmlPullParser parser) throws Exception {
		parser.require(XmlPullParser.START_TAG, null, "Visit");
		Visit v = new Visit();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if (name.equals("ID")) {
				String id = readText(parser);
				// The visit ID is kept as a Long while ClassID and AppointmentID are Integers.
				// VisitFilter treats a null or non-positive class or appointment ID as absent.
				Long idParsed = parseLong(id);
				v.setId(idParsed);
			} else if (name.equals("ClassID")) {
				String classId = readText(parser);
				Integer classInt = parseInteger(classId);
				v.setClassID(classInt);
			} else if (name.equals("AppointmentID")) {
				String appointmentId = readText(parser);
				Integer appointmentInt = parseInteger(appointmentId);
				v.setAppointmentID(appointmentInt);
			} else if (name.equals("Client")) {
				// The nested parser consumes the whole Client element, leaving this loop on that
				// child's end tag.
				Client client = ClientParser.getInstance().read(parser);
				v.setClient(client);
			} else if (name.equals("WebSignup")) {
				boolean webSignup = parseBoolean(readText(parser));
				v.setWebSignup(webSignup);
			} else if (name.equals("SignedIn")) {
				boolean signedIn = parseBoolean(readText(parser));
				v.setSignedIn(signedIn);
			} else if (name.equals("MakeUp")) {
				boolean makeUp = parseBoolean(readText(parser));
				v.setMakeUp(makeUp);
			} else if (name.equals("LateCancelled")) {
				boolean lateCancelled = parseBoolean(readText(parser));
				v.setLateCancelled(lateCancelled);
			} else if (name.equals("Name")) {
				String visitName = readText(parser);
				v.setName(visitName);
			} else if (name.equals("StartDateTime")) {
				String startDateTime = readText(parser);
				Date date = parseDate(startDateTime);
				v.setStartDateTime(date);
			} else if (name.equals("EndDateTime")) {
				String endDateTime = readText(parser);
				Date date = parseDate(endDateTime);
				v.setEndDateTime(date);
			} else if (name.equals("Staff")) {
				Staff staff = StaffParser.getInstance().read(parser);
				v.setStaff(staff);
			} else if (name.equals("Location")) {
				Location location = LocationParser.getInstance().read(parser);
				v.setLocation(location);
			} else {
				skipElement(parser);
			}
		}
		// Confirms the loop stopped on this Visit's closing tag rather than on another element's.
		parser.require(XmlPullParser.END_TAG, null, "Visit");
		return v;
	}

}
