/*
 * Static helpers for a social networking app: validating input, parsing and formatting dates and
 * names, converting between dp and pixels, building request parameters and hashes from the
 * logged-in member's session, launching and broadcasting comment updates, sending analytics hits,
 * and loading, saving and orienting image files. Most session-based helpers read the shared
 * SessionManager held by AppController and call toString() on each value, so a missing key throws
 * a NullPointerException. The only mutable state is the pair of cached screen dimensions. The
 * image helpers chain: decodeFile downsamples a file, getImageRotation or the path-based
 * rotateBitmap reads its EXIF orientation, and saveBitmap writes the result back out.
 */
package valrilin.social.network.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valrilin.social.network.R;
import valrilin.social.network.activity.Commentload;
import valrilin.social.network.factory.HumeurFactory;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.Permission;
import valrilin.social.network.model.PublicationNewUser;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.model.User;
import valrilin.social.network.volley.AppController;

/**
 * Holds only static members; nothing here needs an instance.
 */
public final class Utils {
    /**
     * Accepts a local part of letters, digits and ._%+-, an @, a domain of letters, digits, dots
     * and hyphens, and a final 2 to 6 letter suffix, ignoring case.
     */
    private static final Pattern VALID_EMAIL = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Requires a leading + and then 1 to 15 digits: each of the 6 to 14 repetitions may match
     * nothing, and a last digit is always needed, so "+1" matches.
     */
    private static final Pattern VALID_PHONE_NUMBER = Pattern.compile("^\\+(?:[0-9]?){6,14}[0-9]$");
    private static Permission permission = null;
    private static User user = null;
    /**
     * Zero means "not measured yet"; getScreenHeight and getScreenWidth fill these on first use
     * and then keep returning them for the life of the process.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static boolean validateEmail(String emailStr) {
        // The pattern is anchored with ^ and $, so find() succeeds only when the whole string
        // matches.
        Matcher matcher = VALID_EMAIL.matcher(emailStr);
        return matcher.find();
    }

    public static boolean validateTelephone(String phone) {
        Matcher matcher = VALID_PHONE_NUMBER.matcher(phone);
        return matcher.find();
    }

    public static String toStrDate(Date d) {
        // The parts are printed as plain numbers with no zero padding.
        int jour = d.getDay();
        int mois = d.getMonth();
        int annee = d.getYear();

        return annee + "-" + mois + "-" + jour;
    }

    /**
     * Returns the not_precised string resource for null, empty or the literal text "null";
     * otherwise it upper-cases only the first character and leaves the rest as it is, so "paris"
     * becomes "Paris".
     */
    public static String toUpperCaseFirstLetter(String Value, Context mContext) {
        String Ville = "";

        if (Value == null) {
            Ville = mContext.getResources().getString(R.string.not_precised);
        } else if (Value.equals("")) {
            Ville = mContext.getResources().getString(R.string.not_precised);
        } else if (Value.equals("null")) {
            Ville = mContext.getResources().getString(R.string.not_precised);
        } else {

            String pfx = Value.substring(0, 1).toUpperCase();
            // Value is non-empty here, because the empty case was handled above, so substring(0,
            // 1) cannot throw.
            String sfx = Value.substring(1, Value.length());
            Ville = pfx + sfx;
        }

        return Ville;
    }

    /**
     * Expects year-month-day text split on "-"; fewer than three parts throws
     * ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
     */
    public static Date toDate(String d) throws ArrayIndexOutOfBoundsException {

        String[] mesdate = d.split("-");
        int jour = Integer.parseInt(mesdate[2]);
        int mois = Integer.parseInt(mesdate[1]);
        int annee = Integer.parseInt(mesdate[0]);

        // The parsed numbers are passed unchanged to the deprecated Date(year, month, day)
        // constructor.
        return new Date(annee, mois, jour);
    }

    /**
     * Expects month/day/year split on "/": index 0 is the month, 1 the day and 2 the year.
     */
    public static Date toDateFB(String d) throws ArrayIndexOutOfBoundsException {

        String[] mesdate = d.split("/");

        int jour = Integer.parseInt(mesdate[1].replace("0", ""));
        int mois = Integer.parseInt(mesdate[0].replace("0", ""));
        int annee = Integer.parseInt(mesdate[2]);

        return new Date(annee, mois, jour);
    }

    /**
     * Expects year/month/day split on "/", the same order as toDate with a different separator.
     */
    public static Date toDateWithSlash(String d) throws ArrayIndexOutOfBoundsException {

        String[] mesdate = d.split("/");
        int jour = Integer.parseInt(mesdate[2]);
        int mois = Integer.parseInt(mesdate[1]);
        int annee = Integer.parseInt(mesdate[0]);


        return new Date(annee, mois, jour);
    }

    /**
     * Despite its name it does not compare with today; it turns year-month-day text into "day
     * MonthName year" with French month names, so month 3 gives "Mars" and parseInt turns a day of
     * "05" into 5.
     */
    public static String CompareToToday(String dStr) {

        String[] mesdate = dStr.split("-");
        int jour = Integer.parseInt(mesdate[2]);
        int mois = Integer.parseInt(mesdate[1]);
        int annee = Integer.parseInt(mesdate[0]);

        // Keeps the numeric month as the fallback text, so a month outside 1..12 is printed as a
        // number.
        String mois_fr = mois + "";

        switch (mois) {
            case 1:
                mois_fr = "Janvier";
                break;
            case 2:
                mois_fr = "Février";
                break;
            case 3:
                mois_fr = "Mars";
                break;
            case 4:
                mois_fr = "Avril";
                break;
            case 5:
                mois_fr = "Mai";
                break;
            case 6:
                mois_fr = "Juin";
                break;
            case 7:
                mois_fr = "Juillet";
                break;
            case 8:
                mois_fr = "Août";
                break;
            case 9:
                mois_fr = "Septembre";
                break;
            case 10:
                mois_fr = "Octobre";
                break;
            case 11:
                mois_fr = "Novembre";
                break;
            case 12:
                mois_fr = "Décembre";
                break;

            default:

        }

        return jour + " " + mois_fr + " " + annee;
    }

    /**
     * Builds param1..param{size}. Only index pos carries value, and every other one is the literal
     * string "null". With pos=2, value=5, size=3 the result is param1="null", param2="5",
     * param3="null". If pos lies outside 1..size, all are "null", and a size of 0 or less leaves
     * only tag and the session member's id, whom the "settings" request is for.
     */
    public static Map<String, String> getMapSetting(int pos, int value, int size) {
        Map<String, String> params = new HashMap<>();

        MCrypt mcrypt = new MCrypt();
        String tag = "";

        // If encryption throws, the exception is swallowed and tag is sent as an empty string.
        try {
            tag = MCrypt.bytesToHex(mcrypt.encrypt("settings"));

        } catch (Exception e) {

        }

        params.put("tag", tag);
        // Throws a NullPointerException when the session has no id_utilisateur value.
        params.put("id", AppController.getInstance().getSession().getValue("id_utilisateur").toString());
        for (int i = 1; i <= size; i++) {
            if (i == pos) {
                params.put("param" + i, value + "");
            } else {
                params.put("param" + i, "null");
            }

        }

        return params;

    }

    //Convertir le dp en px
    public static int dpToPx(int dp, Context context) {
        // Uses the system display metrics rather than the passed context, and the cast truncates:
        // 10 dp at density 1.5 gives 15, and 3 dp gives 4 (from 4.5).
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * (displayMetrics.density));
    }

    public static int getScreenHeight(Context c) {
        // Measured once through the WindowManager's default display; later orientation or size
        // changes are not seen, because the cached value is never reset.
        if (0 == screenHeight) {

            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();

            Point size = new Point();

            display.getSize(size);

            screenHeight = size.y;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context c) {
        // Same caching as getScreenHeight, but it stores the x size.
        if (0 == screenWidth) {

            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;

        }
        return screenWidth;
    }

    public static float convertPixelToDp(float PX) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        // densityDpi / 160f is the density scale, so at 480 dpi 90 px becomes 30 dp; the float
        // division keeps fractional scales such as 1.5 intact.
        float DiP = PX / (metrics.densityDpi / 160f);

        // The value is rounded to a whole number but returned as a float.
        return Math.round(DiP);
    }

    public static int dipToPx(Context context, int dipValue) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
        // density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dipValue * density + 0.5f);

    }

    /**
     * Used by getHeightImage; it rounds the result to a whole number of pixels.
     */
    private static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    public static int convertDpToPixelInt(int dp) {
        // Scales by xdpi, the measured horizontal pixels per inch, rather than the density bucket
        // used by the other converters, so results can differ slightly from convertDpToPixel on
        // the same device.
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().xdpi / 160f));
    }

    public static int convertPixelToDpInt(int px) {
        return Math.round(px / (Resources.getSystem().getDisplayMetrics().xdpi / 160f));
    }

    /**
     * Reads the badge count kept in the session under countnotification and rewrites it in
     * normalized form: a missing value or a non-numeric one is stored as "0" and returns 0, while
     * "007" returns 7 and is stored as "7".
     */
    public static int getNumberBadge(SessionManager session) {

        if (session.getValue("countnotification") == null) {
            session.setValue("countnotification", "0");
            return 0;
        }

        String s_count = session.getValue("countnotification").toString();
        int result = 0;

        try {
            result = Integer.parseInt(s_count);
            session.setValue("countnotification", result + "");
            return result;
        } catch (NumberFormatException e) {
            result = 0;
            session.setValue("countnotification", result + "");
        }

        return result;
    }

    public static float getHeightImage(String attachement) {
        float HeightImage = 0;

        // The value "1" stands for an attachment without size data and yields 0.
        if (!attachement.equals("1")) {
            // Expects "width,height"; with no comma, index 1 does not exist and the
            // ArrayIndexOutOfBoundsException is not caught here.
            String[] SplitByX = attachement.split(",");

            try {

                HeightImage = Integer.parseInt(SplitByX[1]);
            } catch (NumberFormatException e) {
                // A non-numeric height returns 0 straight away, before any dp conversion.
                return HeightImage;
            }

            // The height is taken as dp and turned into pixels: "300,200" at 480 dpi gives 600.
            HeightImage = convertDpToPixel(HeightImage);
        }
        return HeightImage;
    }

    /**
     * Returns "" when either part is null. Underscores become spaces, backslashes are dropped, and
     * each part is title-cased with the rest lower-cased, so "aa_bb" and "CC" give "Aa bb Cc".
     */
    public static String getName(String prenom, String nom) {

        String nomComplet = "";

        if (nom == null) {
            return "";
        }
        if (prenom == null) {
            return "";
        }

        prenom = prenom.replace("_", " ").replace("\\", "");
        nom = nom.replace("\\", "").replace("_", " ");
        try {
            String pfxPrenom = prenom.substring(0, 1).toUpperCase();
            String sfxPrenom = prenom.substring(1).toLowerCase();

            String pfxnom = nom.substring(0, 1).toUpperCase();
            String sfxnom = nom.substring(1).toLowerCase();
            nomComplet = pfxPrenom + sfxPrenom + " " + pfxnom + sfxnom;
        } catch (Exception e) {
            // Reached when a part is empty, because substring(0, 1) throws; the cleaned parts are
            // then joined as they are.
            nomComplet = prenom + " " + nom;
        }

        return nomComplet;
    }

    /**
     * Title-cases the first two space-separated words and drops any further words; with fewer than
     * two words, or a null input, the exception path returns the input unchanged.
     */
    public static String getName(String prenom) {
        String nomComplet = "";

        try {
            String p[] = prenom.split(" ");
            String pfxnom = p[0].substring(0, 1).toUpperCase();
            String sfxnom = p[0].substring(1).toLowerCase();

            String pfxPrenom = p[1].substring(0, 1).toUpperCase();
            String sfxPrenom = p[1].substring(1).toLowerCase();

            nomComplet = pfxnom + sfxnom + " " + pfxPrenom + sfxPrenom;
        } catch (Exception e) {
            return prenom;
        }

        return nomComplet;

    }


    public static Spanned fromHtml(String html) {
        Spanned result;
        // FROM_HTML_MODE_LEGACY keeps the older one-argument parsing behaviour on API 24 and
        // above, where the one-argument overload is deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        else
            result = Html.fromHtml(html);

        return result;
    }

    /**
     * Hashes the session's id, email, birth date and PIN code, joined with no separator, through
     * ControlString.md5; any missing session key makes toString() throw, and the method then
     * returns "".
     */
    public static String getMD5(SessionManager session) {
        String md5 = "";
        String email = "NULL";
        String dateNaissance = "NULL";
        String code = "NULL";

        try {
            email = session.getValue("email").toString();
            dateNaissance = session.getValue("date_naissance").toString();
            code = session.getValue("code_PIN").toString();

            // The text "null" is replaced by "NULL" before joining, so the hash input always shows
            // a fixed marker in place of the value.
            if (email.equals("null"))
                email = "NULL";

            if (dateNaissance.equals("null"))
                email = "NULL";

            if (code.equals("null"))
                code = "NULL";


            String concatSend = session.getValue("id_utilisateur").toString() + email + dateNaissance + code;
            md5 = ControlString.md5(concatSend);

        } catch (Exception e) {
            md5 = "";

        }

        return md5;
    }

    public static String getMD5(Amis userInSession) {
        String md5 = "";

        try {
            // Joins the same four kinds of fields in the same order as the session overload, but
            // uses the Amis getters as they are, without replacing "null"; an exception leaves md5
            // as "".
            md5 = ControlString.md5(userInSession.getId() + userInSession.getEmail() + userInSession.getDate_naissance() + userInSession.getCode_pin());

        } catch (Exception e) {

        }

        return md5;
    }

    /**
     * Returns the friend's id only when the hash of their details equals idcontact, and ""
     * otherwise.
     */
    public static String getIdReceived(Amis ami, String idcontact) {

        String amiMd5 = getMD5(ami);

        if (amiMd5.equals(idcontact)) {
            return ami.getId();
        }
        return "";
    }

    /**
     * Scans the list in order and returns the first friend whose hash matches idcontact, or null
     * when none does; the cost is one hash per friend checked.
     */
    public static Amis getAmisFromMd5(ArrayList<Amis> amisArray, String idcontact) {
        for (Amis ami : amisArray) {
            if (ami.getId().equals(getIdReceived(ami, idcontact))) {
                return ami;
            }
        }
        return null;
    }

    /**
     * Opens Commentload with the feed item under "resource", its list position under "position"
     * and the calling screen under "feeder"; putSerializable requires FeedItem to be Serializable.
     */
    public static void startActivityComments(Context mContext, FeedItem item, int position, int sidecall) {

        Intent i = new Intent(mContext, Commentload.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("resource", item);
        bundle.putInt("position", position);
        bundle.putInt("feeder", sidecall);
        i.putExtras(bundle);
        mContext.startActivity(i);
    }

    /**
     * Maps the calling screen to the action string that screen's receiver listens for, so the
     * comment count is updated only in the feed the comment came from.
     */
    public static void sendBraodCastComment(Context mContext, Bundle bundle, int call) {
        Intent returnIntent = null;
        switch (call) {


            case Constants.TIMELINE:
                returnIntent = new Intent("valrilin.social.network.update_number_comments");
                break;

            case Constants.MYBLOGFEED:
                returnIntent = new Intent("valrilin.social.network.update_comment_my_blog");
                break;

            case Constants.PROFIL:
                returnIntent = new Intent("valrilin.social.network.update_comment_feed_profil");
                break;

            case Constants.MYBLOGHS:
                returnIntent = new Intent("valrilin.social.network.update_comment_blog_heart_stroke");
                break;


            case Constants.SUBBFEED:
                returnIntent = new Intent("valrilin.social.network.update_comment_sub_blog");
                break;

        }

        // The bundle passed in is copied into the intent unchanged, so receivers read whatever
        // keys the caller put there.
        returnIntent.putExtras(bundle);
        // The listeners hear it through the app's manifest receiver, which only gets it addressed to the app.
        returnIntent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(returnIntent);
    }

    public static void sendEvents(String category, String action, String label) {
        Tracker mTracker = AppController.getInstance().getDefaultTracker();
        // A screen name set on the Tracker stays on it for later hits, so events are reported
        // under "Main~Main" and remain so until sendScreen sets another name.
        mTracker.setScreenName("Main~Main");
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public static void sendScreen(String screen_name) {
        Tracker mTracker = AppController.getInstance().getDefaultTracker();
        mTracker.setScreenName(screen_name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Builds an Amis for the logged-in member from the session; each key read here must be
     * present, or toString() throws a NullPointerException.
     */
    public static Amis getAmisFromSession(SessionManager session) {


        Amis amis = new Amis();
        amis.setType1(SearchItem.AMIS);
        amis.setId(session.getValue("id_utilisateur").toString());
        amis.setNom(session.getValue("nom").toString());
        amis.setPrenom(session.getValue("prenom").toString());
        amis.setEmail(session.getValue("email").toString());
        amis.setTelephone(session.getValue("telephone").toString());
        amis.setFonction(session.getValue("fonction").toString());
        amis.setApropos(session.getValue("apropos").toString());
        amis.setDescription(session.getValue("description").toString());
        // Sexe is read as an int from the session and stored as its decimal text.
        amis.setSexe(session.getValueInt("sexe") + "");
        amis.setPays(session.getValue("pays").toString());
        amis.setAdresse(session.getValue("adresse").toString());
        amis.setDate_inscription(session.getValue("date_inscription").toString());
        amis.setCode_pays(session.getValue("code_pays").toString());
        amis.setDate_naissance(session.getValue("date_naissance").toString());
        amis.setAvatar(session.getValue("avatar").toString());
        amis.setGauche(session.getValue("gauche").toString());
        amis.setDroite(session.getValue("droite").toString());
        amis.setCode_pin(session.getValue("code_PIN").toString());
        amis.setPhoto_couverture(session.getValue("photo_couverture").toString());

        // Every permission field of the session member is set to "4".
        Permission p = new Permission();
        p.setId_utilisateur(session.getValue("id_utilisateur").toString());
        p.setVoir_mon_contenu("4");
        p.setMe_contacter("4");
        p.setMe_trouver("4");
        p.setVoir_mon_journal("4");
        p.setAfficher_mn_num("4");
        p.setAfficher_ma_date_naissance("4");
        p.setAfficher_mes_amis("4");
        p.setAfficher_mon_code("4");


        amis.setPermission(p);

        return amis;
    }

    /**
     * Creates an empty file named fileName + extendtion inside the app's private files directory,
     * so the extension must carry its own dot; any failure returns null.
     */
    public static File createImageFile(Context context, String dirs, String fileName, String extendtion) {
        File result = null;

        try {
            File imageFile = null;

            File storageDir = createDir(context, dirs);

            imageFile = new File(storageDir.getAbsoluteFile() + File.separator + fileName + extendtion);
            // createDir makes only one directory level, so this mkdirs call is what creates the
            // remaining parent directories when dirs contains separators.
            if (!imageFile.getParentFile().exists()) {
                imageFile.getParentFile().mkdirs();
            }
            // createNewFile returns false when the file already exists, and that result is
            // ignored, so an existing file is returned as it is.
            imageFile.createNewFile();

            result = imageFile;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    private static File createDir(Context ctx, String dirName) {
        // Rooted in getFilesDir(), so the directory is private to the app and needs no storage
        // permission.
        File dir = new File(ctx.getFilesDir() + File.separator + dirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Decodes in two passes: the first reads only the image dimensions, and the second decodes
     * pixels with a power-of-two sample size. A missing file is caught and returns null.
     */
    public static Bitmap decodeFile(File f, int IMAGE_MAX_SIZE) {
        Bitmap b = null;

        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixel memory.
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);

            int scale = 1;
            do {
                // Doubles the sample size while both halved sides still reach IMAGE_MAX_SIZE. For
                // 4000x3000 with a limit of 1000: 2000x1500 passes, so scale is 2; 1000x750 fails,
                // so the result decodes at 2000x1500.
                if (o.outWidth / scale / 2 >= IMAGE_MAX_SIZE &&
                        o.outHeight / scale / 2 >= IMAGE_MAX_SIZE) { // minSideLength is the minimum width or height you are requesting
                    scale *= 2;
                } else {
                    break;
                }
            } while (true);

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A fresh stream is opened because the first one was already read through during the
            // bounds pass.
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        return b;
    }

    /**
     * The format is chosen from the exact spellings listed; any other type opens and truncates the
     * file but writes nothing to it. For PNG the quality value is ignored by the encoder.
     */
    public static void saveBitmap(Bitmap b, String filePath, String type, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            switch (type) {
                case "png":
                case "PNG":
                case ".png":
                    b.compress(Bitmap.CompressFormat.PNG, quality, out);
                    break;
                case "jpg":
                case "JPG":
                case ".jpg":
                case "JPEG":
                case ".jpeg":
                case "jpeg":
                    b.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the EXIF rotation in degrees (0, 90, 180 or 270); a missing file, a read error or an
     * image without the tag gives 0.
     */
    public static int getImageRotation(String path) {

        try {
            File file = new File(path);
            if (file.exists()) {
                ExifInterface exifInterface = new ExifInterface(file.getPath());
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                return exifToDegrees(orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A new bitmap is created only for a non-zero angle; the input bitmap is returned as it is
     * when rotation is 0, and it is not recycled either way.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int rotation) {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preRotate(rotation);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        return bmp;
    }

    /**
     * Only the three pure rotations are mapped; flipped orientations and anything else give 0.
     */
    private static int exifToDegrees(int rotation) {
        if (rotation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if (rotation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if (rotation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;

        return 0;
    }

    /**
     * Unlike the degree-based overload, this one also applies the EXIF mirror cases. On success it
     * recycles the input bitmap, so callers must use only the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmap(String image_finale, Bitmap bitmap) {


        try {
            final int orientation = getExifOrientation(image_finale);
            // Normal orientation skips all matrix work and returns the same bitmap object.
            if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                return bitmap;
            }

            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE: // Vertical flip + 90 rotation
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90: // 90 rotation
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE: // Horizontal flip + 90 rotation
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270: // 270 rotation
                    matrix.setRotate(-90);
                    break;
                // Undefined or unknown orientation values leave the bitmap untouched.
                default:
                    return bitmap;
            }

            try {

                // The last argument, true, applies bilinear filtering while the matrix is applied.
                Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // Recycled only after the oriented copy exists, so a failure while creating the
                // copy leaves the original usable.
                bitmap.recycle();
                return oriented;
            } catch (OutOfMemoryError e) {
                // We have no memory to rotate. Return the original bitmap.
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Throws IOException when the file cannot be read, which the caller turns into "return the
     * bitmap unchanged".
     */
    private static int getExifOrientation(String src) throws IOException {
        final ExifInterface exif = new ExifInterface(src);
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }


    //Convertir le dp en px
    public static int dip2px(Context ctx, float dp) {
        // Uses the context's density and rounds to nearest, the same as dipToPx but accepting a
        // float dp.
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Maps a notification type to the string resource id for its message; matching is exact and
     * case-sensitive, and an unknown type returns -1, which is not a valid resource id.
     */
    public static int getNotifType(String notif_type) {

        if (notif_type.equals("comment_normal"))
            return R.string.comment_your_publication;

        if (notif_type.equals("comment_share"))
            return R.string.comment_your_publication_share;

        if (notif_type.equals("comment_blog"))
            return R.string.comment_your_publication_blog;

        if (notif_type.equals("jaime_normal"))
            return R.string.like_your_publication;

        if (notif_type.equals("jaime_share"))
            return R.string.like_your_publication_share;

        if (notif_type.equals("jaime_blog"))
            return R.string.like_your_publication_blog;

        if (notif_type.equals("invitation"))
            return R.string.send_you_a_friend_request;

        if (notif_type.equals("invitation_sub"))
            return R.string.send_you_a_sub_request;

        if (notif_type.equals("invitation_to_admin"))
            return R.string.send_you_a_admin_request;

        if (notif_type.equals("subscribe"))
            return R.string.newsubscriber;

        return -1;
    }


    public static String getAbbreviatedTimeSpan(long createDate) {
        long span;
        Context ctx;
        ctx = AppController.getInstance().getApplicationContext();
        // Measured against the device clock in milliseconds; a createDate in the future gives a
        // negative span and so a negative minute count.
        span = System.currentTimeMillis() - createDate;

        // The thresholds are one week, one day and one hour in milliseconds, checked from largest
        // to smallest, so 3 days and 5 hours gives "3" plus the day string; the division
        // truncates.
        if (span >= 604800000L) {
            return (span / 604800000L) + " " + ctx.getResources().getString(R.string.week);
        }
        if (span >= 86400000L) {
            return (span / 86400000L) + " " + ctx.getResources().getString(R.string.day);
        }
        if (span >= 3600000L) {
            return (span / 3600000L) + " " + ctx.getResources().getString(R.string.hours);
        }
        // Anything under an hour is shown in whole minutes, so a span under 60 seconds reads as 0
        // minutes.
        return (span / 60000L) + " " + ctx.getResources().getString(R.string.minutes);
    }

    /**
     * Like getAmisFromSession but read from AppController's session; it sets neither the type, the
     * PIN code nor a permission object.
     */
    public static Amis getUserAsAmis() {
        Amis ami = new Amis();
        SessionManager session = AppController.getInstance().getSession();
        ami.setId(session.getValue("id_utilisateur").toString());
        ami.setNom(session.getValue("nom").toString());
        ami.setPrenom(session.getValue("prenom").toString());
        ami.setEmail(session.getValue("email").toString());
        ami.setTelephone(session.getValue("telephone").toString());
        ami.setFonction(session.getValue("fonction").toString());
        ami.setApropos(session.getValue("apropos").toString());
        ami.setDescription(session.getValue("description").toString());
        ami.setSexe(session.getValueInt("sexe") + "");
        ami.setPays(session.getValue("pays").toString());
        ami.setAdresse(session.getValue("adresse").toString());
        ami.setDate_inscription(session.getValue("date_inscription").toString());
        ami.setCode_pays(session.getValue("code_pays").toString());
        ami.setDate_naissance(session.getValue("date_naissance").toString());
        ami.setAvatar(session.getValue("avatar").toString());
        ami.setGauche(session.getValue("gauche").toString());
        ami.setDroite(session.getValue("droite").toString());
        ami.setPhoto_couverture(session.getValue("photo_couverture").toString());
        return ami;
    }

    /**
     * A null input returns ""; an encryption failure is swallowed and also returns "".
     */
    public static String crypt(String str) {
        if (str == null) {
            return "";
        }
        MCrypt mcrypt = new MCrypt();
        String encrypted = "";

        try {
            encrypted = MCrypt.bytesToHex(mcrypt.encrypt(str));

        } catch (Exception e) {

        }


        return encrypted;
    }

    public static PublicationNewUser getFeedForNewUser(Context mContext) {

        Context ctx = AppController.getInstance().getApplicationContext();
        PublicationNewUser item = new PublicationNewUser();
        item.setType1(SearchItem.FEEDITEM);
        item.setFeedType(FeedItem.FEED_NEW_USER);
        item.setId(0);
        item.setNb_likes(0);
        item.setNb_shares(0);
        item.setNb_comments(0);
        // Concatenating with "" turns a missing date_inscription into the text "null" instead of
        // throwing.
        item.setDate_creation(AppController.getInstance().getSession().getValue("date_inscription") + "");
        item.setMedia("welcome.jpeg");
        // The greeting is the description1 string, the session's nom value and the
        // descriptionnewuser string, joined by spaces.
        item.setDescription(ctx.getResources().getString(R.string.description1) + " " + AppController.getInstance().getSession().getValue("nom") + " " + ctx.getResources().getString(R.string.descriptionnewuser));
        item.setHumeur(HumeurFactory.getInstance().getHumeur(400));
        item.setPosition("");

        return item;
    }

    public static int convertDpToPixelIntDpi(int dp) {

        // Both operands are ints, so the division truncates before the float is stored: at 480 dpi
        // the factor is 3.
        float DENSIT = Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;

        return Math.round(DENSIT * dp);
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Uses the passed context's metrics and returns the exact quotient without rounding: 45 px
        // at 240 dpi gives 30.0.
        return px / (metrics.densityDpi / 160f);
    }

    public static int getDeviceDensity(Context context, int dp) {
        // The branch is chosen from the context's density, but each listed case computes from the
        // system metrics with the same int division as convertDpToPixelIntDpi.
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return Math.round(Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp);
            case DisplayMetrics.DENSITY_MEDIUM:    //160
                return Math.round(Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp);
            case DisplayMetrics.DENSITY_HIGH:
                return Math.round(Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp);
            case DisplayMetrics.DENSITY_XHIGH:
                return Math.round(Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp);
            case DisplayMetrics.DENSITY_XXHIGH:
                return Math.round(Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp);
            case DisplayMetrics.DENSITY_XXXHIGH:
                return Math.round(Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp);
            default:
                // Densities not listed above fall back to dp * 3 - 120, so 50 gives 30.
                return Math.round(dp * 3) - 120;

        }
    }

    /**
     * Returns a readable scale and bucket label for the listed densities, and "Not found" for any
     * other densityDpi value.
     */
    public static String getDeviceDensity(Context context) {
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return "0.75 ldpi";
            case DisplayMetrics.DENSITY_MEDIUM:    //160
                return "1.0 mdpi";
            case DisplayMetrics.DENSITY_HIGH:
                return "1.5 hdpi";
            case DisplayMetrics.DENSITY_XHIGH:
                return "2.0 xhdpi";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "3.0 xxhdpi";
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "4.0 xxxhdpi";
            default:
                return "Not found";

        }
    }

}
