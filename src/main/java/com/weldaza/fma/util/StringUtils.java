/*
 * Static string helpers for joining, parsing integers, capitalizing and turning HTML into styled
 * or plain text. Each helper returns an empty or zero result instead of failing on null or bad
 * input, except stripHtml, which returns null for null.
 */
package com.weldaza.fma.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class StringUtils {
    /**
     * Puts the separator only between tokens, e.g. {a,b,c} with ", " gives "a, b, c". An empty
     * array gives "", and a null element is appended as "null".
     */
    public static String join(String[] tokens, String conjunctionToken) {
        if (tokens == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            builder.append(tokens[i]);

            if (i < tokens.length - 1) {
                builder.append(conjunctionToken);
            }
        }
        return builder.toString();
    }

    public static Spanned htmlToSpanned(String html) {
        if (html == null) {
            return new SpannableString("");
        }

        // Only CR LF pairs become line breaks; a lone newline is left as is and collapses to
        // whitespace in fromHtml.
        html = html.replaceAll("\\r\\n", "<br>");

        Spanned str = Html.fromHtml(html);

        return str;
    }

    public static boolean isEmpty(String str) {
        return !(str != null && str.length() > 0);
    }

    /**
     * Integer.valueOf throws NumberFormatException for null, blank, untrimmed or out-of-range
     * text, and each of these gives 0; e.g. "42" gives 42 but " 42" gives 0.
     */
    public static int parseIntOrZero(String value) {
        int num = 0;
        try {
            num = Integer.valueOf(value);
        } catch (NumberFormatException e) {

        }

        return num;
    }

    /**
     * The input is escaped first, so the first fromHtml only turns it back into literal text.
     * Entity-like runs are then removed, and two more decodes strip the tags. For example,
     * "<b>Hi</b>" becomes "&lt;b&gt;Hi&lt;/b&gt;", then "<b>Hi</b>", then "Hi".
     */
    @SuppressWarnings("deprecation")
    public static String stripHtml(String html) {
        if (html == null) {
            return null;
        }

        // Done with a series of Html.fromHtml().toString() calls.

        return Html.fromHtml(Html.fromHtml(Html.fromHtml(TextUtils.htmlEncode(html).trim())
                .toString().trim().replaceAll("&[^\\s]*;", ""))
                .toString().trim())
                .toString().trim();
    }

    /**
     * Upper-cases the first character and lower-cases the rest using the default locale, e.g.
     * "hELLO wORLD" gives "Hello world"; null or empty input gives "".
     */
    public static String capitalize(String line) {
        return !isEmpty(line) ? (line.toUpperCase().charAt(0) + line.toLowerCase().substring(1)) : "";
    }
}
