package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetClassScheduleResponse;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * This XML parser processes the response from the GetClassSchedules method and constructs a
 * GetClassScheduleResponse object.
 */
public class GetClassSchedulesResponseParser extends BaseResponseParser<GetClassScheduleResponse> {

    /** singleton */
    private static GetClassSchedulesResponseParser instance;

    static {
        instance = new GetClassSchedulesResponseParser();
    }

    /**
     * Get the singleton instance of this parser class.
     * @return The GetClassSchedulesResponseParser instance.
     */
    public static GetClassSchedulesResponseParser getInstance() {
        return instance;
    }

    @Override
    protected boolean parseChild(String name, GetClassScheduleResponse response, XmlPullParser parser)
            throws Exception {
        boolean result = true;
        if (name.equals("ClassSchedules")) {
            // use wrapper class to read the list of class schedules, keeping only the first
            List<ClassSchedule> classSchedules = ClassScheduleParser.listParser().read(parser);
            response.setClassSchedule((classSchedules != null && classSchedules.size() > 0) ? classSchedules
                    .get(0) : null);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected GetClassScheduleResponse newResponse() {
        return new GetClassScheduleResponse();
    }

    @Override
    public String getResultName() {
        return "GetClassSchedulesResult";
    }
}
