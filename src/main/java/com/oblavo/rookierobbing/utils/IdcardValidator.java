/*
 * Validates in steps. It trims and upper-cases the input, accepts the short form on its date
 * alone, and otherwise requires the long form's shape, date and check character.
 */
package com.oblavo.rookierobbing.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a mainland resident ID number: 15 digits (old form) or 17 digits plus a check character
 * (ISO 7064 MOD 11-2), with a real birth date no later than today.
 */
public class IdcardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        // Upper-casing lets a lower-case x check character pass the pattern below.
        idcard = idcard.trim().toUpperCase();
        if (idcard.matches("\\d{15}")) {
            // The short form carries a two-digit year, so "19" is prefixed: digits 6 to 11,
            // "850312", become "19850312".
            return isDate("19" + idcard.substring(6, 12));
        }
        if (!idcard.matches("\\d{17}[\\dX]") || !isDate(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 57 gives 57 % 11 = 2, and CHECK_CODES.charAt(2) is 'X', so
        // the last character must be X.
        return CHECK_CODES.charAt(sum % 11) == idcard.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as 19850230 instead of rolling them over into
        // March.
        f.setLenient(false);
        try {
            Date d = f.parse(yyyyMMdd);
            // Dates after today and years before 1900 both fail.
            return !d.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
