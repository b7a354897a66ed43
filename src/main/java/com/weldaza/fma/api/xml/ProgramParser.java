package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Program;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class can parse a Program from an XML stream. Note that it has no useful
 * list parsing method - in order to parse a list of Programs, this parser must be
 * composited into another parser that can construct a list, typically a ListParser
 * instance. If this composite parser passes the singleton reference of this parser
 * to the ListParser constructor, no additional instances need be created.
 */
public class ProgramParser extends XmlBaseParser<Program> {

    /** Singleton. */
    private static ProgramParser instance;
    static {
        instance = new ProgramParser();
    }

    /**
     * @return An singleton instance of this object. This permits it to be
     *         composited into other parsers.
     */
    public static ProgramParser getInstance() {
        return instance;
    }

    @Override
    public Program read(XmlPullParser parser) throws Exception {
        parser.require(XmlPullParser.START_TAG, null, "Program");
        Program result = new Program();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if (name.equals("ID")) {
                result.setId(parseInteger(readText(parser)));
            } else if (name.equals("Name")) {
                result.setName(readText(parser));
            } else if (name.equals("ScheduleType")) {
                result.setScheduleType(readText(parser));
            } else {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "Program");
        return result;
    }
}
