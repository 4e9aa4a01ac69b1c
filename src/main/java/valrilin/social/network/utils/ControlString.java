/*
 * Static text helpers. The validators use precompiled Patterns checked with matches(), so the
 * whole input must fit. There are also helpers for file names, extensions and media types, HTML to
 * Spanned, an MD5 hex digest, and time-span and case helpers that read strings from app resources
 * through a Context. Verifier combines getMediaSplitted and getTypeMedia to classify each part of
 * a ";"-separated list.
 */
package valrilin.social.network.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import valrilin.social.network.R;

public class ControlString {

    private static final Pattern PATTERN_IP = Pattern.compile(
            "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    private static final Pattern PATTERN_NUMBER = Pattern.compile(
            "\\d+");

    private static final Pattern PATTERN_PHONE = Pattern
            .compile("^\\+(?:[0-9] ?){6,14}[0-9]$");
    /**
     * Each repeated group may match nothing, so this accepts "+" followed by 1 to 15 digits with
     * no spaces.
     */
    public static final Pattern VALID_PHONE_NUMBER =
            Pattern.compile("^\\+(?:[0-9]?){6,14}[0-9]$");
    public static final Pattern ALPHA_NUMERIC = Pattern.compile("^[a-z0-9]+$", Pattern.CASE_INSENSITIVE);

    public static final Pattern FIRST_NAME = Pattern
            .compile("^[\\p{L} .'-]+$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * Requires a digit, a lowercase ASCII letter, no whitespace and at least 4 characters: "abc1"
     * passes and "ABC1" fails.
     */
    public static final Pattern PASSWORD_PATTERN
            = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=\\S+$).{4,}$");
    public static boolean validateIp(final String ip) {
        return PATTERN_IP.matcher(ip).matches();
    }

    public static boolean validateName(final String txt) {
        return FIRST_NAME.matcher(txt).matches();
    }

    public static boolean validateDigits(final String str) {
        return PATTERN_NUMBER.matcher(str).matches();
    }

    public static boolean validateTelephone(final String tel) {
        return VALID_PHONE_NUMBER.matcher(tel).matches();
    }


    private static final Pattern PATTERN_EMAIL = Pattern
            .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    public static boolean validateEmail(final String email) {
        return PATTERN_EMAIL.matcher(email).matches();
    }

    public static boolean isValidPassword(final String password) {
        return PASSWORD_PATTERN.matcher(password).matches();
    }

    public static boolean isFullname(String str) {
        String expression = "^[a-zA-Z\\s]+";
        return str.matches(expression);
    }

    public boolean numberphone(final String phone) {
        return PATTERN_PHONE.matcher(phone).matches();
    }
    public static boolean isAlphaNumeric(final String str){
        return ALPHA_NUMERIC.matcher(str).matches();
    }


    /* Get the extension from the file name */
    public static String getExtension(File file) {
        String fullName = file.getName();
        // The lookahead splits only at the last dot, so "a.tar.gz" returns "gz", and a name with
        // no dot returns an empty extension.
        String[] parts = fullName.split("\\.(?=[^\\.]+$)");
        return parts.length > 1 ? parts[1] : "";
    }

    public static String getFileName(String in) {
        long nowMillis = System.currentTimeMillis();
        return in + "_" + nowMillis;
    }

    public static String getExtension(String filename) {
        // Splits at every dot and returns the last piece, so a name with no dot comes back whole,
        // unlike the File overload.
        String[] filenameArray = filename.split("\\.");
        return filenameArray[filenameArray.length - 1];
    }

    /* Parse HTML into styled text, using the call suited to the API level */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }


    public static String md5(String s) {
        String digest;
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(s.getBytes());
            byte messageDigest[] = md5Digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops negative bytes from sign-extending, and the loop pads
                // each to two digits (byte 0x0A gives "0a"), giving 32 lowercase hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            digest = hexString.toString();

        }

        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digest = "";
        }
        return digest;
    }



    public static String[] getMediaSplitted(String string) {
        String[] strings = string.split(";");
        int i=0;
        for (String s : strings) {
            i++;
        }
        return strings;
    }

    public static String[]Verifier(String entrer){
        String[] type;
        String[] spl;
        int len=1 ;
        try {
            len=getMediaSplitted(entrer).length;
        } catch (Exception e) {
        }

        type = new String[Math.max(len, 1)];
        if(len==0){
            type[0]=getTypeMedia(entrer);

        }else{

            // The array has ten more slots than there are parts, and those extra slots stay null:
            // "a.jpg;b.mp4" gives "photo", "video" and then ten nulls.
            spl = new String[len+10];

            String [] spl1 = getMediaSplitted(entrer);
            int i =0;
            for (String s : spl1) {
                spl[i] = getTypeMedia(s);

                i++;


            }
            type = spl;

        }

        return type;
    }

    public static String getTypeMedia(String entrer){
        String s = "text";

        try {
            // Takes everything after the first dot, so "clip.v2.mp4" yields "v2.mp4" and is
            // classed as "text". With no dot, indexOf returns -1 and the whole string is used.
            String ext = entrer.substring(entrer.indexOf(".")+1);
            // Returns "photo" for jpg, png and jpeg, and "video" for names starting with "vid" or
            // for the listed extensions, including gif and mp3. Anything else, or an exception
            // such as null input, leaves "text".
            s = ext.equalsIgnoreCase("jpg") |ext.equalsIgnoreCase("png") |ext.equalsIgnoreCase("jpeg")?"photo": entrer.startsWith("vid")|ext.equalsIgnoreCase("webm")|ext.equalsIgnoreCase("mkv")|ext.equalsIgnoreCase("flv")|ext.equalsIgnoreCase("vob")|ext.equalsIgnoreCase("ogg")|ext.equalsIgnoreCase("drc")|ext.equalsIgnoreCase("gif")|ext.equalsIgnoreCase("gifv")|ext.equalsIgnoreCase("mng")|ext.equalsIgnoreCase("avi")|ext.equalsIgnoreCase("mov")|ext.equalsIgnoreCase("qt")|ext.equalsIgnoreCase("wmv")|ext.equalsIgnoreCase("yuv")|ext.equalsIgnoreCase("rm")|ext.equalsIgnoreCase("rmvb")|ext.equalsIgnoreCase("asf")|ext.equalsIgnoreCase("mp4")|ext.equalsIgnoreCase("m4p")|ext.equalsIgnoreCase("mpeg")|ext.equalsIgnoreCase("3gp")|ext.equalsIgnoreCase("flv")|ext.equalsIgnoreCase("mp3")|entrer.startsWith("vid")?"video":"text";
        }catch (Exception e){}
        return s;
    }



    // Handle time
    public static String getAbbreviatedTimeSpan(long timeMillis,Context mContext) {

        // Integer division rounds each unit down: 90 minutes gives 1 with the hours string, and 13
        // days gives 1 with the week string. A future timeMillis makes span negative, which lands
        // in the minutes branch.
        long span = System.currentTimeMillis() - timeMillis;
        if (span >= 7 * 24 * 60 * 60 * 1000) {// ＞= 1 continuous week
            return (span / (7 * 24 * 60 * 60 * 1000))+" "+mContext.getResources().getString(R.string.week);
        } else if (span >= 24 * 60 * 60 * 1000) {// ＞= 1 day
            return (span / (24 * 60 * 60 * 1000))+" "+mContext.getResources().getString(R.string.day);
        } else if (span >= 60 * 60 * 1000) {// ＞= 1 hour
            return (span / (60 * 60 * 1000))+" "+ mContext.getResources().getString(R.string.hours);

        } else {
            return (span / (60 * 1000)+" "+mContext.getResources().getString(R.string.minutes));
        }
    }
    // To upper case first letter
    public static String toUpperCaseFirstLetter(String str, Context mContext) {
        String s;
        // null, an empty string and the literal text "null" all map to the not_precised resource.
        // Otherwise only the first character changes, so "paris" becomes "Paris".
        if (str == null||str.equals("")||str.equals("null")) {
            s=mContext.getResources().getString(R.string.not_precised);
        } else {
            s = str.substring(0, 1).toUpperCase() + str.substring(1, str.length());
        }

        return s;
    }

    // To lower case
    public static String toLowerCase(String str, Context mContext) {
        String s;
        if (str == null||str.equals("")||str.equals("null")) {
            s=mContext.getResources().getString(R.string.not_precised);
        } else {
            s = str.toLowerCase();
        }

        return s;
    }
}
