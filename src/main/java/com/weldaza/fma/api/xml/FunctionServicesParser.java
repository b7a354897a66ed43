package com.weldaza.fma.api.xml;

import com.weldaza.fma.model.Service;

/**
 * Reads services from the rows of a function data result.
 */
public class FunctionServicesParser extends ServicesParser {
    private static FunctionServicesParser instance;
    static {
        instance = new FunctionServicesParser();
    }

    public static ListParser<Service> newListParser() {
        return new ListParser<Service>(instance);
    }

    @Override
    protected String getRowTag() {
        return "Row";
    }
}
