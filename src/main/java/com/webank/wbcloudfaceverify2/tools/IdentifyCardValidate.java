package com.webank.wbcloudfaceverify2.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Validation of a (second-generation, 18 character) resident ID card number.
 */
public class IdentifyCardValidate {

    /** the number itself when it is valid, else what is wrong with it */
    public static String validate_effective(String idNo) {
        // idNo must not be null. The checks run in order and return the first failure's message,
        // so a caller tells success by the result equalling idNo.
        if (idNo.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        if (!idNo.matches("\\d{17}[\\dX]")) {
            return "身份证号码前17位应为数字，最后一位应为数字或X";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing, so a month or day out of range is rejected instead of rolling over.
        format.setLenient(false);
        try {
            // Characters 7 to 14 hold the birth date as yyyyMMdd.
            format.parse(idNo.substring(6, 14));
        } catch (ParseException e) {
            return "身份证号码出生日期无效";
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        // The remainder picks the expected check character: 0 gives '1' and 2 gives 'X'. For
        // example, a sum of 200 leaves 2, so the number must end in X. A lowercase x was already
        // refused by the regex.
        if ("10X98765432".charAt(sum % 11) != idNo.charAt(17)) {
            return "身份证号码校验码无效，不是合法的身份证号码";
        }
        return idNo;
    }
}
