/*
 * Turns the GetClasses result element into a GetClassesResponse. It reads the Classes child with
 * ClassParser's list parser and, when filtering is on, drops each class that ClassVisibilityFilter
 * reports as hidden. Both filter settings live on one shared instance, so call withFilter before a
 * parse; the values stay in force for every later parse until it is called again.
 */
package com.weldaza.fma.api.xml;

import com.weldaza.fma.filter.ClassVisibilityFilter;
import com.weldaza.fma.model.ClassData;
import com.weldaza.fma.model.GetClassesResponse;

import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * This XML parser processes the response from the GetClasses method, building a
 * GetClassesResponse object.
 */
public class GetClassesResponseParser extends BaseResponseParser<GetClassesResponse> {

    /** singleton */
    private static GetClassesResponseParser instance;
    /**
     * Both flags start false, so parsing through the instance before any withFilter call keeps
     * every class.
     */
    private boolean filterClasses;
    private boolean filterOption;

    static {
        instance = new GetClassesResponseParser();
    }

    /**
     * Changes the shared instance rather than building a new one, and returns that same object.
     */
    public static GetClassesResponseParser withFilter(boolean filterClasses, boolean option) {
        instance.filterClasses = filterClasses;
        instance.filterOption = option;
        return instance;
    }

    @Override
    protected GetClassesResponse newResponse() {
        return new GetClassesResponse();
    }

    /**
     * Returns true only for the Classes child; any other name yields false without reading that
     * element.
     */
    @Override
    protected boolean parseChild(String name, GetClassesResponse response, XmlPullParser parser)
            throws Exception {
        boolean result = true;

        if (name.equals("Classes")) {
            List<ClassData> classes = ClassParser.listParser().read(parser);
            if (filterClasses) {
                // Removal goes through the iterator, because removing from the list directly
                // inside this loop would break the iteration.
                Iterator<ClassData> classIterator = classes.iterator();
                while (classIterator.hasNext()) {
                    ClassData classData = classIterator.next();
                    if (ClassVisibilityFilter.isHidden(classData, filterOption)) {
                        classIterator.remove();
                    }
                }
            }
            response.setClasses(classes);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public String getResultName() {
        return "GetClassesResult";
    }
}
