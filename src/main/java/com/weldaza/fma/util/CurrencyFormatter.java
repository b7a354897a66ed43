/*
 * Turns a location and an optional numeric currency code into a NumberFormat for money amounts.
 * getCurrencyFormat first builds a currency format from the locale that LocationMBOSettings gives
 * for the location, falling back to the default locale. For a positive code it then hands that
 * format to applyCurrencySymbol, which replaces only the currency symbol with one from a fixed
 * code-to-symbol table. Separators, grouping and digits keep following the locale, while the
 * symbol text comes from the table.
 */
package com.weldaza.fma.util;

import android.util.SparseArray;

import com.weldaza.fma.model.LocationMBOSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Provides utility methods for formatting currency values.
 */
public class CurrencyFormatter {

    /**
     * Keyed by the value of Locale.getCountry(); it is filled only by the static block below,
     * once, when the class loads.
     */
    private static final Map<String, Locale> countryLocales = new HashMap<>();
    /**
     * Lookups for codes missing from this table return null, which applyCurrencySymbol turns into
     * an empty symbol.
     */
    private static final SparseArray<String> currencySymbols = buildCurrencySymbols();

    static {
        // Keeps one locale per country, preferring the one in the current system language.
        Locale[] availableLocales = Locale.getAvailableLocales();
        String currentLanguage = Locale.getDefault().getLanguage();
        Timber.d("Current Language: %s", currentLanguage);

        for (Locale locale : availableLocales) {
            // A locale is stored when its country has no entry yet or when its language matches.
            // So a non-matching locale never replaces an existing entry, and among several
            // current-language locales for one country the last in the array wins.
            if (countryLocales.get(locale.getCountry()) == null || currentLanguage.equals(locale.getLanguage())) {
                countryLocales.put(locale.getCountry(), locale);
            }
        }
    }

    /**
     * Set up the currency types to the appropriate string representation
     *
     * @return the mapped values
     */
    private static SparseArray<String> buildCurrencySymbols() {
        // Keys are currency codes. Gaps such as 35 to 37, 39 and 45 have no entry, and some codes
        // map to an empty string, so in both cases amounts print with no symbol. A trailing space
        // is part of several symbols and so shows in the output.
        SparseArray<String> map = new SparseArray<>();
        map.put(1, "€");
        map.put(2, "AED ");
        map.put(3, "L.L ");
        map.put(4, "RM ");
        map.put(5, "RMB ");
        map.put(6, "U");
        map.put(7, "AWG ");
        map.put(8, "₪");
        map.put(9, "¥");
        map.put(10, "QR ");
        map.put(11, "₩");
        map.put(12, "$Bs. ");
        map.put(13, "฿");
        map.put(14, "L.E ");
        map.put(15, "kr ");
        map.put(16, "₱");
        map.put(17, "$");
        map.put(18, "Rs. ");
        map.put(19, "$");
        map.put(20, "BD ");
        map.put(21, "JD ");
        map.put(22, "KD ");
        map.put(23, "$b ");
        map.put(24, "TWD ");
        map.put(25, "E ");
        map.put(26, "BAM ");
        map.put(27, "Kč ");
        map.put(28, "TestC");
        map.put(29, "TestC");
        map.put(30, "TestB");
        map.put(31, "TestA");
        map.put(32, "MB ");
        map.put(33, "P. ");
        map.put(34, "py6 ");
        map.put(38, "RUB ");
        map.put(40, "$ ");
        map.put(41, "$");
        map.put(42, "$");
        map.put(43, "$");
        map.put(44, "₦");
        map.put(46, "₦ ");
        map.put(47, "₦ ");
        map.put(48, "AWG");
        map.put(49, "");
        map.put(51, "CHF ");
        map.put(52, "R ");
        map.put(53, "NOK ");
        map.put(54, "د.م. ");
        map.put(55, "MAD ");
        map.put(56, "");
        map.put(57, "USD $");
        map.put(59, "US$");
        map.put(60, "Q ");
        map.put(61, "Rp. ");
        map.put(62, "");
        map.put(63, "");
        map.put(64, "");
        map.put(65, "");
        map.put(66, "KSh ");
        map.put(67, "IDR ");
        map.put(68, "IDR ");
        map.put(69, "KSh ");
        map.put(70, "KES ");
        map.put(71, "грн ");
        map.put(72, "грн ");
        map.put(73, "$");
        map.put(74, "$");
        map.put(75, "P ");
        map.put(76, "P ");
        map.put(77, "S/ ");
        map.put(78, "S/.");
        map.put(79, "S/.");
        map.put(80, "Mex $");
        map.put(81, "S$");
        map.put(82, "S$");
        map.put(83, "S");
        map.put(84, "₡");
        map.put(85, "AED ");
        map.put(86, "CHF ");
        map.put(87, "CHF ");
        map.put(88, "тг.");
        map.put(89, "CHF ");
        map.put(90, "$");
        map.put(91, "₺");
        map.put(92, "₤");
        map.put(93, "€");
        map.put(94, "SGD");
        map.put(95, "SR ");
        map.put(96, "SR ");
        map.put(97, "₫");
        map.put(98, "₫");
        map.put(99, "₫ ");
        map.put(100, "₫ ");
        map.put(101, "Rs. ");
        map.put(102, "HK$ ");
        map.put(103, "HK ");
        map.put(104, "HK ");
        map.put(105, "HK ");
        map.put(106, "US ");
        map.put(107, "US$");
        map.put(108, "NT$");
        map.put(109, "HK$");
        map.put(110, "SG$");
        map.put(111, "SG$");
        map.put(112, "CHF ");
        map.put(113, "£");
        map.put(114, "TL ");
        map.put(115, "KSh ");
        map.put(116, "₦");
        map.put(117, "Bs. ");
        map.put(118, "Bs. ");
        map.put(119, "Bs. ");
        map.put(120, "Bs. ");
        map.put(121, "Bs. ");
        map.put(122, "ر.ع.");
        map.put(123, "F. ");
        map.put(124, "F. ");
        map.put(125, "F. ");
        map.put(126, "HK$ ");
        map.put(127, "█ ");
        map.put(128, "դր ");
        map.put(129, "դր ");
        map.put(130, "դր ");
        map.put(131, "GH₵ ");
        map.put(132, "RM ");
        map.put(133, "RM ");
        map.put(134, "RM ");
        map.put(135, "din ");
        map.put(136, "RWF ");
        map.put(137, "GH₵ ");
        map.put(138, "EGP ");
        map.put(139, "LBP ");
        map.put(140, "NOK ");
        map.put(141, "Rp ");
        map.put(142, "Kz ");
        map.put(143, "Kz ");
        map.put(144, "BD ");
        map.put(145, "Col$ ");
        map.put(146, "NOK ");
        return map;
    }

    /**
     * Inspect this location and return the correct currency format, using the symbol of the
     * given currency code when it is positive.
     */
    public static NumberFormat getCurrencyFormat(String locationID, Integer currencyCode) {
        // The locale format is built even when the symbol will be replaced, because the locale
        // still decides the separators, the grouping and where the symbol sits.
        NumberFormat currencyFormat = getLocaleCurrencyFormat(locationID);

        // Null, zero and negative codes keep the locale's own symbol. For example, code 17 puts
        // the table's "$" in its place, while code 0 leaves the format untouched.
        if (currencyCode != null && currencyCode > 0) {
            return applyCurrencySymbol(currencyFormat, currencyCode);
        } else {
            return currencyFormat;
        }
    }

    /**
     * Get the currency format using the locale information of an individual location
     *
     * @return a currency instance for a specific locale
     */
    public static NumberFormat getLocaleCurrencyFormat(String locationID) {
        Locale locale = LocationMBOSettings.getLocale(locationID);
        // A location without a locale falls back to the default locale instead of failing.
        if (locale == null) {
            return NumberFormat.getCurrencyInstance();
        } else {
            return NumberFormat.getCurrencyInstance(locale);
        }
    }

    /**
     * Edits the given format in place and returns that same object. A null format is first
     * replaced by a currency format for the default locale.
     */
    public static NumberFormat applyCurrencySymbol(NumberFormat currencyFormat, Integer currencyCode) {
        String currencySymbol = currencySymbols.get(currencyCode);
        if (currencyFormat == null) {
            currencyFormat = NumberFormat.getCurrencyInstance();
        }
        // An unknown code gives an empty symbol. For example, code 35 prints just the number, laid
        // out by the locale, with no symbol at all.
        if (currencySymbol == null) {
            currencySymbol = "";
        }

        DecimalFormat decimalFormat = (DecimalFormat) currencyFormat;
        // getDecimalFormatSymbols hands back a copy, so the new symbol only takes effect once the
        // symbols are set back on the format two lines below.
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol(currencySymbol);
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        return decimalFormat;
    }
}
