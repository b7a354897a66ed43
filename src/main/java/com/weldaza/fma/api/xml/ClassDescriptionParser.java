/*
 * Turns one ClassDescription element into a ClassDescription object. Simple children are read as
 * text, numbers or dates, and the Program and SessionType children are handed to their own
 * readers. Unknown children are skipped whole, so extra fields in the XML do not break parsing.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.ClassDescription;

import org.xmlpull.v1.XmlPullParser;

public class ClassDescriptionParser extends XmlBaseParser<ClassDescription> {
    private static ClassDescriptionParser INSTANCE = new ClassDescriptionParser();

    public static ClassDescriptionParser getInstance() {
        return INSTANCE;
    }

    @Override
    public ClassDescription read(XmlPullParser parser) throws Exception {
        // The parser must be positioned on the ClassDescription start tag, or require throws. The
        // matching check after the loop confirms that reading stops on its end tag.
        parser.require(XmlPullParser.START_TAG, null, "ClassDescription");
        ClassDescription classDescription = new ClassDescription();
        // nextTag returns END_TAG once the last child has been read, which ends the loop. Each
        // branch must leave the parser on that child's end tag.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            // Define the names of the starting element
            if (name.equals("ID")) {
                classDescription.setId(parseInteger(readText(parser)));
            } else if (name.equals("Name")) {
                classDescription.setName(readText(parser));
            } else if (name.equals("Description")) {
                classDescription.setDescription(readText(parser));
            } else if (name.equals("Prereq")) {
                classDescription.setPrereq(readText(parser));
            } else if (name.equals("Notes")) {
                classDescription.setNotes(readText(parser));
            } else if (name.equals("LastUpdated")) {
                classDescription.setLastUpdated(parseDate(readText(parser)));
            } else if (name.equals("Program")) {
                classDescription.setProgram(ProgramParser.getInstance().read(parser));
            } else if (name.equals("SessionType")) {
                classDescription.setSessionType(RowElementParser.getInstance().read(parser));
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "ClassDescription");
        return classDescription;
    }
}
