package com.weldaza.fma.api.xml;

/**
 * This class parses a GetClientSchedule response. Use it by calling getInstance to get
 * its singleton instance, and read it by calling read() on the parser.
 */
public class ClientScheduleResultParser extends ClientVisitsParser {

    private static ClientScheduleResultParser instance;

    static {
        instance = new ClientScheduleResultParser();
    }

    /**
     * Get the singleton instance.
     */
    public static ClientScheduleResultParser getInstance() {
        return instance;
    }

    @Override
    public String getResultName() {
        return "GetClientScheduleResult";
    }
}
