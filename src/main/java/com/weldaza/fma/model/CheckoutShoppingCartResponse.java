/*
 * Holds what a cart checkout returns (appointments, classes, enrollments and the cart) and reads
 * meaning out of the inherited message text. getHumanizedMessageResource maps two checkout error
 * texts to string resources and defers to the base class for every other message. getPennyDiff
 * pulls both totals out of a total-mismatch message.
 */
package com.weldaza.fma.model;

import com.weldaza.foylife.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckoutShoppingCartResponse extends BaseMindBodyResponse {
    private List<Appointment> appointments;
    private List<ClassData> classes;
    private List<ClassSchedule> enrollments;
    private ShoppingCart shoppingCart;

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public List<ClassData> getClasses() {
        return classes;
    }

    public List<ClassSchedule> getEnrollments() {
        return enrollments;
    }

    @Override
    public int getHumanizedMessageResource() {
        // Pattern.matches needs the whole message to match, and the unescaped dots match any
        // character, so the final period may be any character.
        if (Pattern.matches("Payment (.*) must have a positive amount.", getMessage())) {
            return R.string.mbo_checkout_error;
        } else if (Pattern.matches("Payment method  does not allow for payments greater than .*",
                getMessage())) {
            // Reached only when the message has exactly two spaces after "Payment method".
            return R.string.mbo_checkout_error_invalid;
        } else {
            return super.getHumanizedMessageResource();
        }

    }

    /**
     * Parses the input and calculated totals out of a total-mismatch error message.
     * 
     * @return the calculated total when it differs from the input total by less than 0.5;
     *         otherwise {@link BigDecimal#ZERO}
     */
    public BigDecimal getPennyDiff() {
        // Each group takes everything between its parentheses, so "...total (10.00) does not match
        // the calculated total (10.01) for the entire cart." yields 10.00 and 10.01.
        Matcher m = Pattern.compile(
                "The input payment total \\((.*)\\) does not match the calculated total \\((.*)\\) for the entire cart.").matcher(
                getMessage());
        if (m.matches()) {
            String inputTotal = m.group(1);
            String calcTotal = m.group(2);
            if (inputTotal != null && inputTotal.length() > 0 && calcTotal != null
                    && calcTotal.length() > 0) {
                // Both start at zero, so a total that fails to parse counts as zero in the check
                // below.
                BigDecimal input = BigDecimal.ZERO;
                BigDecimal calc = BigDecimal.ZERO;
                try {
                    input = new BigDecimal(inputTotal);
                    calc = new BigDecimal(calcTotal);
                } catch (NumberFormatException e) {
                }
                // compareTo ignores scale: 10.00 against 10.01 differs by 0.01, under 0.5, so
                // 10.01 is returned, while 10.00 against 12.00 falls through to ZERO.
                if (calc.subtract(input).abs().compareTo(BigDecimal.valueOf(0.5)) < 0) {
                    return calc;
                }
            }
        }
        return BigDecimal.ZERO;
    }

    public ShoppingCart getShoppingCart() {
        return shoppingCart;
    }

    public void setAppointments(List<Appointment> appointments) {
        this.appointments = appointments;
    }

    public void setClasses(List<ClassData> classes) {
        this.classes = classes;
    }

    public void setEnrollments(List<ClassSchedule> enrollments) {
        this.enrollments = enrollments;
    }

    public void setShoppingCart(ShoppingCart shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    @Override
    public String toString() {
        return "CheckoutShoppingCartResponse [classes=" + classes + ", enrollments=" + enrollments
                + ", appointments=" + appointments + ", shoppingCart=" + shoppingCart
                + ", getStatus()=" + getStatus() + ", getMessage()=" + getMessage()
                + ", getXmlDetail()=" + getXmlDetail() + ", getResultCount()=" + getResultCount()
                + ", getCurrentPageIndex()=" + getCurrentPageIndex() + ", getTotalPageCount()="
                + getTotalPageCount() + "]";
    }

}
