package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.GetClientModeTabResponse;
import com.weldaza.fma.model.MBOTab;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class is used to parse the response from the GetClientModeTab method into a
 * GetClientModeTabResponse object. It will sort the MBO tabs by their tab order, and
 * will filter any tabs that do not have valid data.
 */
public class GetClientModeTabResponseParser extends
        BaseResponseParser<GetClientModeTabResponse> {

    private static GetClientModeTabResponseParser instance;

    static {
        instance = new GetClientModeTabResponseParser();
    }


    /**
     * Get the singleton instance of this parser class.
     * @return The GetClientModeTabResponseParser instance.
     */
    public static GetClientModeTabResponseParser getInstance() {
        return instance;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.weldaza.fma.api.xml.BaseResponseParser#parseChild
     */
    @Override
    protected boolean parseChild(String name, GetClientModeTabResponse response,
            XmlPullParser parser) throws Exception {
        boolean result = true;
        if (name.equals("Results")) {
            // use wrapper class to read the list of MBOTabs
            List<MBOTab> mboTabs = MBOTabParser.createWrapper().read(parser);
            Collections.sort(mboTabs, GetClientModeTabResponse.getComparatorByTabOrder()); // sort by tab order
            // Filter any MBO tabs without valid data
            Iterator<MBOTab> iterator = mboTabs.iterator();
            while (iterator.hasNext()) {
                MBOTab tab = iterator.next();
                if (!GetClientModeTabResponse.hasValidData(tab)) {
                    iterator.remove();
                }
            }
            response.setMboTabs(mboTabs);
        } else {
            result = false;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.weldaza.fma.api.xml.BaseResponseParser#newResponse()
     */
    @Override
    protected GetClientModeTabResponse newResponse() {
        return new GetClientModeTabResponse();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.weldaza.fma.api.xml.BaseResponseParser#getResultName()
     */
    @Override
    public String getResultName() {
        return "FunctionDataXmlResult";
    }

}
