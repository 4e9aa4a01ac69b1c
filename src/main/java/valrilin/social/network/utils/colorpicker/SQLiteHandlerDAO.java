/*
 * Converts model objects into Android ContentValues keyed by column name, so each result can be
 * handed straight to an SQLite insert or update. Each method reads the getters of one model and
 * puts the values under fixed keys. No database is opened here, and no state is kept between
 * calls.
 */
package valrilin.social.network.utils.colorpicker;

import android.content.ContentValues;

import valrilin.social.network.model.Blog;
import valrilin.social.network.model.Invitations;
import valrilin.social.network.model.Subscriber;

public class SQLiteHandlerDAO {


    /**
     * Builds a blog row. The blog id is written three times, under "id_blog", "idblogdb" and
     * "id_blogpersonaliser", while "id" takes the personalised-blog id. The keys for cover style,
     * header CSS, border-header CSS and settings CSS always get the four-character text "null"
     * rather than an SQL NULL.
     */
    public static ContentValues fetchblog(Blog blog){

        ContentValues values = new ContentValues();
        values.put("id_blog", blog.getId_blog());
        values.put("idblogdb", blog.getId_blog());
        values.put("id_user", blog.getId_user());
        values.put("titre", blog.getTitre());
        values.put("nb_jaime", blog.getNb_jaime());
        values.put("nb_partage", blog.getNb_partage());
        values.put("nb_publication", blog.getNb_publication());
        values.put("theme", blog.getCategory());
        values.put("description", blog.getDescription());
        values.put("media_couverture", blog.getMedia_couveture());
        values.put("media_profile", blog.getMedia_profil());
        values.put("date_creation", blog.getDate_creation());
        values.put("id", blog.getId_blogPersonaliser());
        values.put("id_blogpersonaliser", blog.getId_blog());
        values.put("background_style", blog.getBackgroundStyle());
        values.put("title_style", blog.getTitleStyle());
        values.put("title_font_style", blog.getTitleFontStyle());
        values.put("profil_pics_style", blog.getProfilpicstyle());
        values.put("profil_pics_attr", blog.getProfilPicType());
        values.put("couverture_pics_style", "null");
        values.put("header_css", "null");
        values.put("border_header_css", "null");
        values.put("parametres_css", "null");
        values.put("size_title", blog.getTitleSize());
        values.put("color_description", blog.getDescriptioncolor());
        values.put("accentuation", blog.getAccentuationcColor());
        values.put("title_visibility", blog.getTitleVisibility());
        values.put("profil_pic_visibility", blog.getProfilPicVisibility());

        return values;
    }

    public static ContentValues fetchSubscriber(Subscriber subscriber){

        return new ContentValues();
    }

    /**
     * Maps an invitation to five columns. The sender's name goes under "id_nomfrom", and the value
     * from getId_publication is stored under "id_blog".
     */
    public static ContentValues fetchInvitation(Invitations invitation){

        ContentValues values = new ContentValues();
        values.put("id", invitation.getId());
        values.put("id_from", invitation.getId_from());
        values.put("id_nomfrom", invitation.getNom_from());
        values.put("id_to", invitation.getId_to());
        values.put("id_blog", invitation.getId_publication());

        return values;
    }
}
