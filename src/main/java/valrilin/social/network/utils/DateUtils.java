/*
 * Converts between java.sql.Date and unpadded "year-month-day" text, correcting the deprecated
 * API's 1900-based year and 0-based month in both directions. getDateNaissance rewrites
 * "day/month/year" into the same form. DateTimeToArray and CompareToToday behave exactly like
 * their ColorUtils namesakes. No state is kept.
 */
package valrilin.social.network.utils;

import java.sql.Date;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    public static String toStrDate(Date date) {
        // The deprecated Date getters count the year from 1900 and the month from 0.
        int day = date.getDate();
        int month = date.getMonth() + 1;
        int year = date.getYear() + 1900;
        // Parts are not zero-padded, and toDate reads this form back to the same day.
        return "" + year + "-" + month + "-" + day;
    }


    /**
     * Reorders "day/month/year" into "year-month-day". Parsing drops leading zeros, so "07"
     * becomes 7. Non-numeric parts throw NumberFormatException, and fewer than three parts throw
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDateNaissance(String date) throws NumberFormatException {
        String[] split = date.split("/");
        int day = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]);
        int year = Integer.parseInt(split[2]);
        return "" + year + "-" + (month) + "-" + day;
    }

    /**
     * Expects the "year-month-day" form that toStrDate and getDateNaissance produce.
     */
    public static Date toDate(String str) {

        String[] splits = str.split("-");
        int day = Integer.parseInt(splits[2]);
        int month = Integer.parseInt(splits[1]);
        int year = Integer.parseInt(splits[0]);
        // The deprecated constructor takes the year minus 1900 and a 0-based month.
        return new Date(year - 1900, month - 1, day);
    }

    public static String DateTimeToArray(String str) {
        String rep="Il y a ";
        String rep1=" ago";
        if(Locale.getDefault().getLanguage().equals("en")){
            rep="";
        }
        if(Locale.getDefault().getLanguage().equals("fr")){
            rep1="";
        }
        // The input must contain a space between the date and the time. Without one,
        // dateTimeSplitted[1] throws ArrayIndexOutOfBoundsException, and seconds are never read.
        String[] dateTimeSplitted = str.split(" ");
        String[] date = dateTimeSplitted[0].split("-");
        String[] time = dateTimeSplitted[1].split(":");
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to line it up with the month as written in
        // the input.
        String[] currentdate = {String.valueOf(c.get(Calendar.YEAR)), String.valueOf(c.get(Calendar.MONTH) + 1), String.valueOf(c.get(Calendar.DAY_OF_MONTH))};
        String s="";
        if (Integer.parseInt(date[0]) - Integer.parseInt(currentdate[0]) != 0) {
            int an = Integer.parseInt(date[0]) - Integer.parseInt(currentdate[0]);

            s = an == 1 ? rep + an + " an" + rep1 : rep + an + " an" + "s" +rep1;

        } else if (Integer.parseInt(date[1]) - Integer.parseInt(currentdate[1]) != 0) {
            // Only the year branch appends rep1; the month branch also has no plural handling.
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
            s = rep+"un instant";
        return s;
    }

    public static String CompareToToday(String str) {


        // Parsing strips leading zeros, so month "03" matches case 3 ("Mars") and day "07" prints
        // as 7.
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
            // A month outside 1 to 12 stays as its number, so 13 prints as "13".
            default:
                m = month + "";


        }
        return day + " " + m + " " + year;

    }

}
