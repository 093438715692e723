package hbr.eshop.kobe.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks a resident ID number: 18 characters (17 digits and a check digit or X) or the old
 * 15-digit form, each with a real birth date.
 */
public class IDCardValidate {

    /**
     * Returns false for any other input instead of throwing.
     */
    public static boolean validate_effective(String idNumber) {
        String birth;
        if (idNumber == null) {
            return false;
        } else if (idNumber.matches("\\d{15}")) {
            // The old form has a two-digit year in the 1900s.
            birth = "19" + idNumber.substring(6, 12);
        } else if (idNumber.matches("\\d{17}[\\dXx]")) {
            birth = idNumber.substring(6, 14);
        } else {
            return false;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(birth);
        } catch (ParseException e) {
            return false;
        }
        if (idNumber.length() == 15) {
            return true;
        }

        // ISO 7064 MOD 11-2: digit i (from the left) weighs 2^(17-i) mod 11.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
    }
}
