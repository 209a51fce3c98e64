package com.elvavo.utils;

import com.google.common.base.Strings;
import com.elvavo.Log;

import java.util.Calendar;

import javax.annotation.Nonnull;

public class AgeCalculator {

    /**
     * Calculate the age
     *
     * @param birthday the date which age to be calculated
     * @param now      the date which used as reference
     * @return the age of birthday compared to now.
     */
    public static int calculateAge(@Nonnull String birthday, Calendar now) {

        if (Strings.isNullOrEmpty(birthday)) {
            Log.d("birthday is null , return 0");
            return 0;
        }
        Calendar cbirthday = Calendar.getInstance();
        // Expects "year-month-day" with a 1-based month. Fewer than three parts, or non-numeric
        // parts, throw.
        String[] birthdayFormat = birthday.split("-");

        // year-month-day
        int bm = Integer.parseInt(birthdayFormat[1]);
        // Calendar months are 0-based. An out-of-range month falls back to January.
        if (1 <= bm && bm <= 12) {
            bm--;
        } else {
            bm = 0;
        }

        // Calendar is lenient by default, so a day past the month's end rolls into the next month.
        cbirthday.set(Integer.parseInt(birthdayFormat[0]), bm,
                Integer.parseInt(birthdayFormat[2]));

        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        int birthYear = cbirthday.get(Calendar.YEAR);
        int birthMonth = cbirthday.get(Calendar.MONTH);
        int birthDay = cbirthday.get(Calendar.DAY_OF_MONTH);
        int age = nowYear - birthYear;
        // Subtracts one if the birthday has not yet come this year. Example: born month 6 day 15,
        // reference month 6 day 14, a year difference of 24 gives 23.
        if (nowMonth < birthMonth || (birthMonth == nowMonth && nowDay < birthDay)) {
            age--;
        }
        return age;
    }

    /**
     * Calculate the age of birthday compared to now. 
     * @param birthday the date which age to be calculated
     * @return the age of birthday compared to now.
     */
    public static int calculateAge(@Nonnull String birthday) {
        return calculateAge(birthday, Calendar.getInstance());
    }
}
