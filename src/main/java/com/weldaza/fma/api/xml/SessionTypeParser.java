package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.SessionType;

public class SessionTypeParser extends RowElementParser {
    /** singleton - pointers to these instances are to be passed to the
     * ListParser */
    private static SessionTypeParser instance;
    static {
        instance = new SessionTypeParser();
    }

    /**
     * @return An instance of the parser in a ListParser, allowing it to
     *         parse a list of SessionTypes.
     */
    public static ListParser<SessionType> createWrapper() {
        return new ListParser<SessionType>(instance);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.weldaza.fma.api.xml.RowElementParser#getRowTag()
     */
    @Override
    protected String getRowTag() {
        return "Row";
    }
}
