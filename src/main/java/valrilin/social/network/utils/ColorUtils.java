package valrilin.social.network.utils;

import java.sql.Date;
import java.util.Calendar;
import java.util.Locale;

public class ColorUtils {

    public static String toStrColor(Date date) {
        // Uses the deprecated Date getters unchanged: the year counts from 1900, the month from 0,
        // and getDay gives the weekday 0–6.
        int day = date.getDay();
        int month = date.getMonth();
        int year = date.getYear();
        String str_date = "" + year + "-" + month + "-" + day;

        return str_date;
    }

    /* To get 3 colors for derized for the drawable */
    public static int[] toColor(String str) {
        // The result is written only after all three parts parse, so any failure returns {0,0,0},
        // never a partial color. For example, "12,34,56" gives {12,34,56}. Parts past the third
        // are ignored. A space such as "12, 34" makes parseInt fail.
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

    /**
     * Reports only the first field that differs, checked in the order year, month, day, hour,
     * minute, and falls back to "un instant" when none differ.
     */
    public static String DateTimeToArray(String str) {
        String rep = "Il y a ";
        String rep1 = " ago";
        if (Locale.getDefault().getDisplayLanguage().equals("en")) {
            rep = "";
        }
        if (Locale.getDefault().getDisplayLanguage().equals("fr")) {
            rep1 = "";
        }
        // Expects a date and a time separated by a space. Without the space, index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] dateTimeSplitted = str.split(" ");
        String[] date = dateTimeSplitted[0].split("-");
        String[] time = dateTimeSplitted[1].split(":");
        Calendar c = Calendar.getInstance();
        String[] currentdate = dateTimeSplitted[0].split("-");
        String s = "";
        if (Integer.parseInt(date[0]) - Integer.parseInt(currentdate[0]) != 0) {
            int an = Integer.parseInt(date[0]) - Integer.parseInt(currentdate[0]);

            s = an == 1 ? rep + an + 2131296773 + rep1 : rep + an + 2131296773 + "s" + rep1;

        } else if (Integer.parseInt(date[1]) - Integer.parseInt(currentdate[1]) != 0) {
            s = rep + (Integer.parseInt(date[1]) - Integer.parseInt(currentdate[1])) + " mois";

        } else if (Integer.parseInt(date[2]) - Integer.parseInt(currentdate[2]) != 0) {
            int an = Integer.parseInt(date[2]) - Integer.parseInt(currentdate[2]);

            s = an == 1 ? rep + "un jour" : rep + an + " jours";

        } else if (Integer.parseInt(time[0]) - c.get(Calendar.HOUR) != 0) {
            int an = Integer.parseInt(time[0]) - c.get(Calendar.HOUR);
            s = an == 1 ? rep + "une heure" : rep + an + " heures";
        } else if (Integer.parseInt(time[1]) - c.get(Calendar.MINUTE) != 0) {
            int an = Integer.parseInt(time[1]) - c.get(Calendar.MINUTE);
            s = an == 1 ? rep + "une minute" : rep + an + " minutes";


        } else
            s = rep + "un instant";
        return s;
    }

    public static String CompareToToday(String str) {


        // Expects "year-month-day" and prints "day month year". A month outside 1–12 is printed as
        // its number.
        String[] splits = str.split("-");

        int day = Integer.parseInt(splits[2]);
        int month = Integer.parseInt(splits[1]);
        int year = Integer.parseInt(splits[0]);

        String m = month + "";
        switch (month) {

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                m = "Décembre";

                break;
            default:
                m = month + "";


        }
        String strRep = day + " " + m + " " + year;

        return strRep;

    }

}
