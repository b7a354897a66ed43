/*
 * Static helpers for payment amounts and cards. They convert and round BigDecimal amounts while
 * tolerating null, test card numbers with the Luhn checksum, and map free-form card type names to
 * an index from 0 to 4. getCardTypeIcon uses that index to choose the matching card icon drawable.
 */
package payment.sdk.android.core.util.card;

import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.galrelor.android.util.app.AppContextHolder;
import com.weldaza.foylife.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts and payment card numbers and types.
 */
public final class AmountUtils {
    private AmountUtils() {
    }

    public static double toAmount(BigDecimal amount) {
        // Null maps to 0, so a missing amount reads as zero.
        return amount == null ? 0 : amount.doubleValue();
    }

    public static BigDecimal roundAmount(BigDecimal amount, int scale) {
        // HALF_UP rounds 2.345 at scale 2 to 2.35. A null amount passes through as null.
        return amount == null ? null : amount.setScale(scale, RoundingMode.HALF_UP);
    }

    /**
     * Checks the digits of a card number with the Luhn algorithm.
     */
    public static boolean isValidCardNumber(String cardNumber) {
        // Rejects null, numbers shorter than 12 characters and anything other than ASCII digits,
        // so spaces or dashes must be removed first.
        if (cardNumber == null || cardNumber.length() < 12 || !cardNumber.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        boolean doubleDigit = false;
        // Walks the digits from right to left and doubles every second one. A doubled result over
        // 9 has 9 subtracted, so 8 becomes 16 and then 7. The number is valid when the total is a
        // multiple of 10.
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int digit = cardNumber.charAt(i) - '0';
            if (doubleDigit) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleDigit = !doubleDigit;
        }
        return sum % 10 == 0;
    }

    /**
     * @return 1 for Visa, 2 for American Express, 3 for MasterCard, 4 for Discover, 0 for any other type
     */
    public static int getCardTypeIndex(String cardType) {
        if (cardType == null) {
            return 0;
        }
        // Removes whitespace, underscores and hyphens and lowercases the rest, so "American
        // Express", "AMERICAN_EXPRESS" and "amex" all give 2.
        String type = cardType.replaceAll("[\\s_-]", "").toLowerCase();
        if (type.startsWith("visa")) {
            return 1;
        } else if (type.startsWith("amex") || type.startsWith("americanexpress")) {
            return 2;
        } else if (type.startsWith("mastercard") || type.equals("mc")) {
            return 3;
        } else if (type.startsWith("disc")) {
            return 4;
        }
        return 0;
    }

    public static Drawable getCardTypeIcon(String cardType) {
        int icon;
        switch (getCardTypeIndex(cardType)) {
            case 1:
                icon = R.drawable.cc_visa_sm;
                break;
            case 2:
                icon = R.drawable.cc_amex_sm;
                break;
            case 3:
                icon = R.drawable.cc_mc_sm;
                break;
            case 4:
                icon = R.drawable.cc_disc_sm;
                break;
            default:
                return null;
        }
        // Unknown types have already returned null at this point. Known types load their drawable
        // through the context from AppContextHolder.
        return AppCompatResources.getDrawable(AppContextHolder.getContext(), icon);
    }
}
