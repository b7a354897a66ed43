/*
 * Reads an AddOrUpdateAppointments reply into an AddOrUpdateAppointmentsResponse by filling the
 * BaseResponseParser hooks: a fresh response object, the result element name, and handling of the
 * Appointments child element.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.AddOrUpdateAppointmentsResponse;
import com.weldaza.fma.model.Appointment;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AddOrUpdateAppointmentsParser extends BaseResponseParser<AddOrUpdateAppointmentsResponse> {
	private static AddOrUpdateAppointmentsParser instance;
	static {
		// One shared instance is built when the class loads, and this class keeps no fields of its
		// own.
		instance = new AddOrUpdateAppointmentsParser();
	}

	public static AddOrUpdateAppointmentsParser getInstance() {
		return instance;
	}

	@Override
	protected boolean parseChild(String name, AddOrUpdateAppointmentsResponse response, XmlPullParser parser) throws Exception {
		if (name.equals("Appointments")) {
			List<Appointment> appointments = AppointmentParser.newListParser().read(parser);
			// Only the first parsed appointment is stored; an empty list leaves the response's
			// appointment unset, yet the element still counts as handled.
			if (!appointments.isEmpty()) {
				Appointment appointment = appointments.get(0);
				response.setAppointment(appointment);
			}
			return true;
		}
		return false;
	}

	@Override
	protected AddOrUpdateAppointmentsResponse newResponse() {
		return new AddOrUpdateAppointmentsResponse();
	}

	@Override
	public String getResultName() {
		return "AddOrUpdateAppointmentsResult";
	}
}
