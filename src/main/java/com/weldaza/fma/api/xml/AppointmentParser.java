/*
 * Builds an Appointment from an Appointment element in one pass over its direct children. Text
 * fields are converted with the inherited parse helpers, while nested Program, SessionType,
 * Location, Staff and Client elements go to those parsers' shared instances. Unrecognised children
 * are skipped. The static list parser wraps the single instance so repeated Appointment elements
 * can be read into a list.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.Client;
import com.weldaza.fma.model.Location;
import com.weldaza.fma.model.Program;
import com.weldaza.fma.model.SessionType;
import com.weldaza.fma.model.Staff;

import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AppointmentParser extends XmlBaseParser<Appointment> {
	
	private static AppointmentParser instance;
	
	static { instance = new AppointmentParser(); }
	
	/**
	 * Each call builds a new ListParser around the same shared AppointmentParser.
	 */
	public static ListParser<Appointment> newListParser() {
		return new ListParser<Appointment>(instance);
	}

	@Override
	public Appointment read(XmlPullParser parser) throws Exception {
		// Fails unless the parser sits on the Appointment start tag, so callers must position it
		// there before calling read.
		parser.require(XmlPullParser.START_TAG, null, "Appointment");
		Appointment appt = new Appointment();
		// nextTag yields START_TAG for each child and END_TAG once the closing Appointment tag is
		// reached, which ends the loop. Each branch must therefore consume its child completely.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if (name.equals("ID")) {
				String id = readText(parser);
				Long value = parseLong(id);
				appt.setAppointmentID(value);
			} else if (name.equals("Action")) {
				String action = readText(parser);
				appt.setAction(action);
			} else if (name.equals("Status")) {
				String status = readText(parser);
				appt.setStatus(status);
			} else if (name.equals("StartDateTime")) {
				String startDateTime = readText(parser);
				Date date = parseDate(startDateTime);
				appt.setStartDateTime(date);
			} else if (name.equals("EndDateTime")) {
				String endDateTime = readText(parser);
				Date date = parseDate(endDateTime);
				appt.setEndDateTime(date);
			} else if (name.equals("StaffRequested")) {
				Boolean staffRequested = parseBoolean(readText(parser));
				appt.setStaffRequested(staffRequested);
			} else if (name.equals("Program")) {
				Program program = ProgramParser.getInstance().read(parser);
				appt.setProgram(program);
			} else if (name.equals("SessionType")) {
				// SessionType data is read by RowElementParser, not by a parser of its own.
				SessionType sessionType = RowElementParser.getInstance().read(parser);
				appt.setSessionType(sessionType);
			} else if (name.equals("Location")) {
				Location location = LocationParser.getInstance().read(parser);
				appt.setLocation(location);
			} else if (name.equals("Staff")) {
				Staff staff = StaffParser.getInstance().read(parser);
				appt.setStaff(staff);
			} else if (name.equals("Client")) {
				Client client = ClientParser.getInstance().read(parser);
				appt.setClient(client);
			} else if (name.equals("FirstAppointment")) {
				boolean firstAppointment = parseBoolean(readText(parser));
				appt.setFirstAppointment(firstAppointment);
			} else if (name.equals("Messages")) {
				// Messages holds repeated string children, gathered into one list.
				List<String> messages = readStringList(parser, "string");
				appt.setMessages(messages);
			} else {
				// Unrecognised children are passed to skipElement so the loop can continue with
				// the next sibling.
				skipElement(parser);
			}
		}
		// Confirms the loop stopped on this Appointment's own closing tag.
		parser.require(XmlPullParser.END_TAG, null, "Appointment");
		return appt;
	}

}
