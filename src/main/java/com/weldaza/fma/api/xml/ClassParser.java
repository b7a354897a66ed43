/*
 * Maps one Class element onto a ClassData object. It reads capacity and booking counts,
 * availability flags, and start and end times. Staff, resource, location, class description,
 * visits and clients are each delegated to their own reader, and messages are read as a string
 * list. Only a list reader is exposed; it wraps the single shared instance, so a Classes container
 * yields one ClassData per child. Empty numeric, boolean and date children are stored as null
 * rather than zero or false.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.ClassData;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implementation of <code>ElementReader</code> which reads a single instance of a <code>ClassData</code> model object.
 */
public class ClassParser extends XmlBaseParser<ClassData> {

    /**
     * This instance is shared by every list reader that listParser builds. read keeps all state in
     * locals, so reusing it does not carry data between parses.
     */
    private static ClassParser INSTANCE = new ClassParser();

    /**
     * Builds and returns a reader for parsing a list of <code>ClassData</code> items.
     */
    public static ListParser<ClassData> listParser() {
        // Each call builds a new ListParser around the same element reader.
        return new ListParser<ClassData>(INSTANCE);
    }

    @Override
    public ClassData read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "Class");
        ClassData classSchedule = new ClassData();
        // Walks the children until nextTag reaches the Class end tag. Every branch leaves the
        // parser on the child's end tag, so the next nextTag lands on the following sibling.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();

            // Define the names of the starting element
            if (name.equals("ClassScheduleID")) {

                // An empty ClassScheduleID becomes null. Non-numeric text makes Integer.valueOf
                // throw NumberFormatException, which aborts the whole parse.
                classSchedule.setClassScheduleId(parseInteger(readText(parser)));
            } else if (name.equals("MaxCapacity")) {
                classSchedule.setMaxCapacity(parseInteger(readText(parser)));
            } else if (name.equals("WebCapacity")) {
                classSchedule.setWebCapacity(parseInteger(readText(parser)));
            } else if (name.equals("TotalBooked")) {
                classSchedule.setTotalBooked(parseInteger(readText(parser)));
            } else if (name.equals("TotalBookedWaitlist")) {
                classSchedule.setTotalBookedWaitlist(parseInteger(readText(parser)));
            } else if (name.equals("WebBooked")) {
                classSchedule.setWebBooked(parseInteger(readText(parser)));
            } else if (name.equals("SemesterID")) {
                classSchedule.setSemesterId(parseInteger(readText(parser)));
            } else if (name.equals("IsCanceled")) {
                // parseBoolean yields true only for the text true in any letter case, so 1 or yes
                // become false.
                classSchedule.setIsCanceled(parseBoolean(readText(parser)));
            } else if (name.equals("Action")) {
                classSchedule.setAction(readText(parser));
            } else if (name.equals("ID")) {
                classSchedule.setId(parseInteger(readText(parser)));
            } else if (name.equals("IsAvailable")) {
                classSchedule.setIsAvailable(parseBoolean(readText(parser)));
            } else if (name.equals("IsWaitlistAvailable")) {
                classSchedule.setIsWaitlistAvailable(parseBoolean(readText(parser)));
            } else if (name.equals("StartDateTime")) {
                // Dates must match the yyyy-MM-dd'T'HH:mm:ss pattern; text that does not parse is
                // stored as null instead of failing.
                classSchedule.setStartDateTime(parseDate(readText(parser)));
            } else if (name.equals("EndDateTime")) {
                classSchedule.setEndDateTime(parseDate(readText(parser)));
            } else if (name.equals("Staff")) {
                classSchedule.setStaff(StaffParser.getInstance().read(parser));
            } else if (name.equals("Resource")) {
                classSchedule.setResource(ResourceParser.getInstance().read(parser));
            } else if (name.equals("Location")) {
                classSchedule.setLocation(LocationParser.getInstance().read(parser));
            } else if (name.equals("ClassDescription")) {
                classSchedule.setClassDescription(ClassDescriptionParser.getInstance().read(parser));
            } else if (name.equals("Visits")) {
                // Visits and Clients are containers, so they go to list readers that read the
                // whole container.
                classSchedule.setVisits(VisitParser.newListParser().read(parser));
            } else if (name.equals("Clients")) {
                classSchedule.setClients(ClientParser.listParser().read(parser));
            } else if (name.equals("Active")) {
                classSchedule.setActive(parseBoolean(readText(parser)));
            } else if (name.equals("IsEnrolled")) {
                classSchedule.setIsEnrolled(parseBoolean(readText(parser)));
            } else if (name.equals("HideCancel")) {
                classSchedule.setHideCancel(parseBoolean(readText(parser)));
            } else if (name.equals("Action")) {
                classSchedule.setAction(readText(parser));
            } else if (name.equals("Substitute")) {
                classSchedule.setSubstitute(parseBoolean(readText(parser)));
            } else if (name.equals("Messages")) {
                // Messages holds string children. readStringList collects their text in order and
                // gives an empty list for an empty Messages element.
                classSchedule.setMessages(readStringList(parser, "string"));
            } else {
                // Unknown children are skipped together with their subtrees, which keeps the
                // parser aligned on the next sibling.
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "Class");
        return classSchedule;
    }

}
