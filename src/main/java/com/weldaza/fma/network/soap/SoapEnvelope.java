package com.weldaza.fma.network.soap;

import com.weldaza.fma.data.SiteContact;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the SOAP envelope of a {@link SoapRequest}: the action element holds a Request with the site's credentials and the
 * request's own parameters.
 */
public final class SoapEnvelope {

    private SoapEnvelope() {
    }

    public static String build(String action, SiteContact site, String params) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append('<').append(action).append(" xmlns=\"http://clients.mindbodyonline.com/api/0_5\"><Request>");
        if (site != null) {
            sb.append("<SourceCredentials>").append(list("SiteIDs", "int", site.getSiteid()))
                    .append(list("LocationIDs", "int", site.getLocationid())).append("</SourceCredentials>");
        }
        return sb.append(params == null ? "" : params).append("</Request></").append(action).append("></soap:Body></soap:Envelope>").toString();
    }

    /** One element; nothing for a null value. Dates are written as yyyy-MM-dd'T'HH:mm:ss. */
    public static String element(String name, Object value) {
        if (value == null) {
            return "";
        }
        String text = value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format((Date) value) : String.valueOf(value);
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    /** A list element with one item element per non-empty value; nothing when there is none. */
    public static String list(String name, String itemName, Object... values) {
        StringBuilder items = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (value != null && !String.valueOf(value).isEmpty()) {
                    items.append(element(itemName, value));
                }
            }
        }
        return items.length() == 0 ? "" : "<" + name + ">" + items + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
