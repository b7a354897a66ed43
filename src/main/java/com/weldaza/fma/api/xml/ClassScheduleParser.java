/*
 * Reads one ClassSchedule element into a ClassSchedule. It covers ids, the seven Day flags, start
 * and end times and dates, and nested staff, location, class description, classes and clients.
 * Nested Classes reuse ClassParser's list reader, so each class inside a schedule follows the same
 * rules as a standalone Class element. The exposed list reader turns a container of schedules into
 * one ClassSchedule per child.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.ClassSchedule;

import org.xmlpull.v1.XmlPullParser;

/*
 * Parses a ClassSchedule element, including its Classes and Clients.
 */
public class ClassScheduleParser extends XmlBaseParser<ClassSchedule> {

    private static ClassScheduleParser INSTANCE = new ClassScheduleParser();

    /**
     * Returns a new list reader on each call, wrapping the one shared element reader.
     */
    public static ListParser<ClassSchedule> listParser() {
        return new ListParser<ClassSchedule>(INSTANCE);
    }

    @Override
    public ClassSchedule read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "ClassSchedule");
        ClassSchedule schedule = new ClassSchedule();
        // Loops over direct children until the ClassSchedule end tag; deeper elements are consumed
        // by the branch that handles their parent.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();

            // Define the names of the starting element
            if (name.equals("SemesterID")) {
                schedule.setSemesterId(parseInteger(readText(parser)));

            } else if (name.equals("Action")) {
                schedule.setAction(readText(parser));

            } else if (name.equals("ID")) {
                schedule.setId(parseInteger(readText(parser)));
            }
            // Days To Schedule
            else if (name.equals("DaySunday")) {
                // Each Day flag is parsed on its own. An empty element gives null, so a blank
                // value stays distinct from false.
                schedule.setDaySunday(parseBoolean(readText(parser)));
            } else if (name.equals("DayMonday")) {
                schedule.setDayMonday(parseBoolean(readText(parser)));
            } else if (name.equals("DayTuesday")) {
                schedule.setDayTuesday(parseBoolean(readText(parser)));
            } else if (name.equals("DayWednesday")) {
                schedule.setDayWednesday(parseBoolean(readText(parser)));
            } else if (name.equals("DayThursday")) {
                schedule.setDayThursday(parseBoolean(readText(parser)));
            } else if (name.equals("DayFriday")) {
                schedule.setDayFriday(parseBoolean(readText(parser)));
            } else if (name.equals("DaySaturday")) {
                schedule.setDaySaturday(parseBoolean(readText(parser)));
            }
            // Start and End Dates/Times
            else if (name.equals("StartTime")) {
                // StartTime and EndTime go through the same full date-time pattern as StartDate
                // and EndDate, so all four are parsed as Date values the same way.
                schedule.setStartTime(parseDate(readText(parser)));
            } else if (name.equals("EndTime")) {
                schedule.setEndTime(parseDate(readText(parser)));
            } else if (name.equals("StartDate")) {
                schedule.setStartDate(parseDate(readText(parser)));
            } else if (name.equals("EndDate")) {
                schedule.setEndDate(parseDate(readText(parser)));
            }

            else if (name.equals("Staff")) {
                schedule.setStaff(StaffParser.getInstance().read(parser));
            } else if (name.equals("Location")) {
                schedule.setLocation(LocationParser.getInstance().read(parser));
            } else if (name.equals("ClassDescription")) {
                schedule.setClassDescription(ClassDescriptionParser.getInstance().read(parser));
            } else if (name.equals("Classes")) {
                // Classes inside the schedule are parsed by ClassParser, which in turn reads the
                // Visits and Clients of each class.
                schedule.setClasses(ClassParser.listParser().read(parser));
            } else if (name.equals("Clients")) {
                schedule.setClients(ClientParser.listParser().read(parser));
            } else if (name.equals("IsAvailable")) {
                schedule.setIsAvailable(parseBoolean(readText(parser)));
            } else if (name.equals("Messages")) {
                schedule.setMessages(readStringList(parser, "string"));
            } else {
                // Anything else, including elements with children, is skipped whole.
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "ClassSchedule");
        return schedule;
    }


}
