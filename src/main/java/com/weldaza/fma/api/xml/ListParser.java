package com.weldaza.fma.api.xml;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A wrapper which parses a list of sub-elements from a parent element.
 * <p/>
 * This class provides a static method which can be used to parse collections of elements without having to wrap a parser.
 *
 * @param <T> the type of element to parse
 */
public class ListParser<T> implements ElementReader<List<T>> {
    private ElementReader<T> parser;


    public ListParser(ElementReader<T> parser) {
        this.parser = parser;
    }

    @Override
    public List<T> read(XmlPullParser parser) throws Exception {
        return parseList(parser, this.parser);
    }

    public static <T> List<T> parseList(XmlPullParser parser, ElementReader<T> reader) throws Exception {
        ArrayList<T> result = new ArrayList<T>();

        while (parser.nextTag() == XmlPullParser.START_TAG) {
            result.add(reader.read(parser));
        }
        return result;
    }
}
