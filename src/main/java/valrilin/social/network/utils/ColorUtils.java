/*
 * Static helpers that keep no state. One method turns a java.sql.Date into a dash-joined string
 * straight from its deprecated getters. Another parses an "r,g,b" string into three ints. The last
 * two format date strings for display: one gives a relative span measured against the current
 * clock, and the other gives "day MonthName year" with French month names.
 */
package valrilin.social.network.utils;

import java.sql.Date;
import java.util.Calendar;
import java.util.Locale;

public class ColorUtils {

    /**
     * The getters are used raw: getDay is the day of the week (0 is Sunday), getMonth counts from
     * 0 and getYear counts from 1900. So, unlike DateUtils.toStrDate, a date in the year 2000
     * gives a string that starts with "100-".
     */
    public static String toStrColor(Date date) {
        int day = date.getDay();
        int month = date.getMonth();
        int year = date.getYear();
        return "" + year + "-" + month + "-" + day;
    }

    /* To get 3 colors for derized for the drawable */
    public static int[] toColor(String str) {
        // All three parts are parsed before any is stored, so any failure returns {0, 0, 0}. This
        // covers null input, fewer than three parts, and a non-integer or space-padded part such
        // as " 34". Parts after the third are ignored, so "12,34,56,9" gives {12, 34, 56}, and
        // values are not range-checked.
        int[] result = {0, 0, 0};
        try {
            String[] splits = str.split(",");

            int r = Integer.parseInt(splits[0]);
            int g = Integer.parseInt(splits[1]);
            int b = Integer.parseInt(splits[2]);

            result[0] = r;
            result[1] = g;
            result[2] = b;
        } catch (Exception e) {
        }

        return result;
    }

    public static String DateTimeToArray(String str) {
        // For the language "en" the French prefix is dropped and " ago" is kept, and for "fr" the
        // suffix is dropped. Any other language keeps both, so a two-year gap reads "Il y a 2 ans
        // ago".
        String rep = "Il y a ";
        String rep1 = " ago";
        if (Locale.getDefault().getLanguage().equals("en")) {
            rep = "";
        }
        if (Locale.getDefault().getLanguage().equals("fr")) {
            rep1 = "";
        }
        String[] dateTimeSplitted = str.split(" ");
        String[] date = dateTimeSplitted[0].split("-");
        String[] time = dateTimeSplitted[1].split(":");
        Calendar c = Calendar.getInstance();
        String[] currentdate = {String.valueOf(c.get(Calendar.YEAR)), String.valueOf(c.get(Calendar.MONTH) + 1), String.valueOf(c.get(Calendar.DAY_OF_MONTH))};
        String s = "";
        // Fields are compared from year down to minute, and only the first one that differs is
        // reported. Each difference is the input minus now, so a past moment gives a negative
        // count, and only exactly 1 uses the singular wording. For example, an input one year
        // behind gives an = -1, which in French reads "Il y a -1 ans".
        if (Integer.parseInt(date[0]) - Integer.parseInt(currentdate[0]) != 0) {
            int an = Integer.parseInt(date[0]) - Integer.parseInt(currentdate[0]);

            s = an == 1 ? rep + an + " an" + rep1 : rep + an + " an" + "s" + rep1;

        } else if (Integer.parseInt(date[1]) - Integer.parseInt(currentdate[1]) != 0) {
            s = rep + (Integer.parseInt(date[1]) - Integer.parseInt(currentdate[1])) + " mois";

        } else if (Integer.parseInt(date[2]) - Integer.parseInt(currentdate[2]) != 0) {
            int days = Integer.parseInt(date[2]) - Integer.parseInt(currentdate[2]);

            s = days == 1 ? rep + "un jour" : rep + days + " jours";

        } else if (Integer.parseInt(time[0]) - c.get(Calendar.HOUR_OF_DAY) != 0) {
            int hours = Integer.parseInt(time[0]) - c.get(Calendar.HOUR_OF_DAY);
            s = hours == 1 ? rep + "une heure" : rep + hours + " heures";
        } else if (Integer.parseInt(time[1]) - c.get(Calendar.MINUTE) != 0) {
            int minutes = Integer.parseInt(time[1]) - c.get(Calendar.MINUTE);
            s = minutes == 1 ? rep + "une minute" : rep + minutes + " minutes";


        } else
            s = rep + "un instant";
        return s;
    }

    public static String CompareToToday(String str) {


        String[] splits = str.split("-");

        int day = Integer.parseInt(splits[2]);
        int month = Integer.parseInt(splits[1]);
        int year = Integer.parseInt(splits[0]);

        String m = month + "";
        switch (month) {

            case 1:
                m = "Janvier";
                break;
            case 2:
                m = "Février";
                break;
            case 3:
                m = "Mars";
                break;
            case 4:
                m = "Avril";
                break;
            case 5:
                m = "Mai";
                break;
            case 6:
                m = "Juin";
                break;
            case 7:
                m = "Juillet";
                break;
            case 8:
                m = "Août";
                break;
            case 9:
                m = "Septembre";
                break;
            case 10:
                m = "Octobre";
                break;
            case 11:
                m = "Novembre";
                break;
            case 12:
                m = "Décembre";

                break;
            default:
                m = month + "";


        }
        return day + " " + m + " " + year;

    }

}
