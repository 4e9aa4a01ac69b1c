/*
 * Caches server data in one SQLite database through a single SQLiteOpenHelper. Each public method
 * opens the readable or writable database, runs one query or write, and maps rows to model objects
 * through the read helpers and the s and i cursor accessors. Most writes insert with replace on
 * the table's primary key, so storing the same id again overwrites the row. Friends and pending
 * friends share one column set and are always read through one left join with the permission
 * table. onUpgrade and logOut both list tables from sqlite_master, so they also reach tables
 * created outside this class.
 */
package valrilin.social.network.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.Invitations;
import valrilin.social.network.model.Message;
import valrilin.social.network.model.Notification;
import valrilin.social.network.model.Parrainage;
import valrilin.social.network.model.Permission;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.utils.SQLiteHandlerDAO;
import valrilin.social.network.utils.Utils;

/**
 * The app's local cache: friends and their permissions, pending friends, own and subscribed
 * blogs, invitations, notifications, sponsorship requests, cached suggestions, the latest message
 * of each conversation and the outbox of messages not yet acknowledged. The chat history table
 * ("message") lives in the same database and is managed by SQLMessageHelperImpl. logOut empties
 * every table.
 */
public class SQLiteHandler extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops every user table and
     * rebuilds the ones onCreate defines, so all cached data is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "valrilin";

    /**
     * Table names are concatenated straight into SQL, so they must stay fixed constants; callers
     * never pass them in raw.
     */
    private static final String TABLE_AMIS = "amis";
    private static final String TABLE_AMIS_ATTENTE = "amis_attente";
    private static final String TABLE_PERMISSION = "permission";
    private static final String TABLE_BLOG = "blog";
    private static final String TABLE_SUBSCRIBED_BLOG = "subscribed_blog";
    private static final String TABLE_INVITATION = "invitation";
    private static final String TABLE_NOTIFICATION = "notification";
    private static final String TABLE_DISMISSED = "dismissed";
    private static final String TABLE_PARRAINAGE = "parrainage";
    private static final String TABLE_SUGGEST = "suggest";
    private static final String TABLE_MESSAGE_CACHE = "message_cache";
    private static final String TABLE_TO_SEND = "to_send";

    /** Rows per page for the offset-based lists (notifications, invitations). */
    private static final int PAGE_SIZE = 10;

    /**
     * Shared by amis and amis_attente so that putAmis, findAmis and readAmis work on either table
     * by name alone.
     */
    private static final String AMIS_COLUMNS = "id TEXT PRIMARY KEY, nom TEXT, prenom TEXT, type TEXT, apropos TEXT, "
            + "avatar TEXT, code_pays TEXT, email TEXT, telephone TEXT, fonction TEXT, description TEXT, "
            + "date_naissance TEXT, sexe TEXT, pays TEXT, adresse TEXT, date_inscription TEXT, gauche TEXT, "
            + "droite TEXT, photo_couverture TEXT, code_pin TEXT, md5 TEXT";

    // Column names follow utils/SQLiteHandlerDAO.fetchblog.
    private static final String BLOG_COLUMNS = "idblogdb INTEGER PRIMARY KEY, id_blog INTEGER, id_user INTEGER, "
            + "titre TEXT, nb_jaime INTEGER, nb_partage INTEGER, nb_publication INTEGER, theme TEXT, "
            + "description TEXT, media_couverture TEXT, media_profile TEXT, date_creation TEXT, id INTEGER, "
            + "id_blogpersonaliser INTEGER, background_style TEXT, title_style TEXT, title_font_style TEXT, "
            + "profil_pics_style TEXT, profil_pics_attr TEXT, couverture_pics_style INTEGER, header_css TEXT, "
            + "border_header_css TEXT, parametres_css TEXT, size_title INTEGER, color_description TEXT, "
            + "accentuation TEXT, title_visibility INTEGER, profil_pic_visibility INTEGER";

    /**
     * id is not a key here: message_cache is keyed by conversation and to_send by uuid, and both
     * prepend that key column, so messageValues and readMessage serve both tables.
     */
    private static final String MESSAGE_COLUMNS = "id TEXT, message TEXT, status TEXT, date_message TEXT, "
            + "user_to TEXT, user_from TEXT, type INTEGER, media TEXT, deliver_status INTEGER";

    /** Friend columns plus the permission columns, joined on the friend's id. */
    private static final String AMIS_WITH_PERMISSION = "SELECT a.*, p.id AS perm_id, p.voir_mon_contenu, "
            + "p.me_contacter, p.me_trouver, p.voir_mon_journal, p.afficher_mn_num, p.afficher_ma_date_naissance, "
            + "p.afficher_mes_amis, p.afficher_mon_code FROM %s a LEFT JOIN " + TABLE_PERMISSION
            + " p ON p.id_utilisateur = a.id";

    /**
     * The database file is opened or created lazily, on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, or from onUpgrade after all tables
        // are dropped.
        db.execSQL("CREATE TABLE " + TABLE_AMIS + " (" + AMIS_COLUMNS + ")");
        db.execSQL("CREATE TABLE " + TABLE_AMIS_ATTENTE + " (" + AMIS_COLUMNS + ")");
        db.execSQL("CREATE TABLE " + TABLE_PERMISSION + " (id_utilisateur TEXT PRIMARY KEY, id TEXT, "
                + "voir_mon_contenu TEXT, me_contacter TEXT, me_trouver TEXT, voir_mon_journal TEXT, "
                + "afficher_mn_num TEXT, afficher_ma_date_naissance TEXT, afficher_mes_amis TEXT, "
                + "afficher_mon_code TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_BLOG + " (" + BLOG_COLUMNS + ")");
        db.execSQL("CREATE TABLE " + TABLE_SUBSCRIBED_BLOG + " (" + BLOG_COLUMNS + ")");
        // Column names follow utils/SQLiteHandlerDAO.fetchInvitation; id_blog holds id_publication.
        db.execSQL("CREATE TABLE " + TABLE_INVITATION + " (id TEXT PRIMARY KEY, id_from TEXT, id_nomfrom TEXT, "
                + "id_to TEXT, id_blog TEXT, type TEXT, categorie TEXT, lu TEXT, date_notification TEXT, "
                + "avatar TEXT, avatarfrom TEXT, nomto TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (id TEXT PRIMARY KEY, id_from TEXT, nom_from TEXT, "
                + "id_to TEXT, id_publication TEXT, type TEXT, categorie TEXT, lu TEXT, date TEXT, avatar TEXT, "
                + "avatarfrom TEXT, nomto TEXT, json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DISMISSED + " (id TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE " + TABLE_PARRAINAGE + " (id TEXT PRIMARY KEY, id_utilisateur TEXT, nom TEXT, "
                + "prenom TEXT, avatar TEXT, code_pays_to TEXT, code_pays_from TEXT, date TEXT, etat TEXT, lu TEXT)");
        // Holds at most one row, because insertSuggest always writes id 1.
        db.execSQL("CREATE TABLE " + TABLE_SUGGEST + " (id INTEGER PRIMARY KEY, json TEXT)");
        // One row per conversation, keyed by the two user ids in sorted order.
        db.execSQL("CREATE TABLE " + TABLE_MESSAGE_CACHE + " (conversation TEXT PRIMARY KEY, " + MESSAGE_COLUMNS + ")");
        // uuid is filled from the message id in addToSend, so sending the same id again replaces
        // the outbox row.
        db.execSQL("CREATE TABLE " + TABLE_TO_SEND + " (uuid TEXT PRIMARY KEY, " + MESSAGE_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The list comes from sqlite_master, so tables made by other helpers in this file are
        // dropped too. onCreate then recreates only the tables defined above.
        for (String table : getTables(db)) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * Empties every table of the database, the chat history included.
     */
    public void logOut() {
        // Rows are deleted but tables are kept. The transaction makes the wipe all or nothing: if
        // a delete throws, endTransaction runs without setTransactionSuccessful and every table is
        // rolled back.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String table : getTables(db)) {
                // A null where clause deletes every row of the table.
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads the current user tables from the schema. Rows named sqlite_% (SQLite's own tables) and
     * android_metadata (Android's locale table) are skipped, so they are never dropped or emptied.
     */
    private static ArrayList<String> getTables(SQLiteDatabase db) {
        ArrayList<String> tables = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name <> ?",
                new String[]{"table", "sqlite_%", "android_metadata"});
        try {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return tables;
    }

    // ------------------------------------------------------------------ friends

    /**
     * Stores (or replaces) a friend and, when it has one, its permission.
     */
    public void addAmis(Amis amis) {
        putAmis(TABLE_AMIS, amis);
    }

    /**
     * The friend with this user id and its permission, or null when it is not a friend.
     */
    public Amis getAmisWithPermission(String id) {
        // findAmis returns null without querying when id is null.
        return findAmis(TABLE_AMIS, "a.id = ?", id, true);
    }

    /**
     * The friend whose chat code (Utils.getMD5 of the friend) equals md5, or null.
     */
    public Amis getAmisWithMD5(String md5) {
        // md5 is not a unique column, so if two rows share it, findAmis returns the first one the
        // query yields.
        return findAmis(TABLE_AMIS, "a.md5 = ?", md5, true);
    }

    /**
     * Every friend, sorted by name, each with its permission and status "0" (offline).
     */
    public ArrayList<Amis> getListAmis() {
        ArrayList<Amis> list = new ArrayList<>();
        // The map of every row goes through readAmis, so each Amis gets status "0" and type1 AMIS
        // whatever its stored data.
        Cursor c = getReadableDatabase().rawQuery(String.format(AMIS_WITH_PERMISSION, TABLE_AMIS)
                + " ORDER BY a.nom, a.prenom", null);
        try {
            while (c.moveToNext()) {
                list.add(readAmis(c, true));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Stores a permission for its owner (id_utilisateur). A permission without an owner updates the
     * settings it carries (non-null) in the stored permission that has the same id.
     */
    public void insertPermission(Permission permission) {
        // When the permission has an owner it is inserted or replaced for that owner. Otherwise
        // only an update by permission id runs. With neither an owner nor an id, nothing is
        // written.
        putPermission(getWritableDatabase(), permission, permission.getId_utilisateur());
    }

    // ------------------------------------------------------------------ pending friends

    /**
     * Stores (or replaces) a user to whom a friend request was sent.
     */
    public void addAmisattente(Amis amis) {
        putAmis(TABLE_AMIS_ATTENTE, amis);
    }

    public Amis getAmisAttente(String id) {
        // Runs the same join as the other lookups, but readAmis is told to skip the permission
        // columns.
        return findAmis(TABLE_AMIS_ATTENTE, "a.id = ?", id, false);
    }

    public Amis getAmisAttenteWithPermission(String id) {
        return findAmis(TABLE_AMIS_ATTENTE, "a.id = ?", id, true);
    }

    public void deleteAmisAttente(String id) {
        // Removes only the pending-friend row. A permission stored under the same id stays in the
        // permission table.
        getWritableDatabase().delete(TABLE_AMIS_ATTENTE, "id = ?", new String[]{id});
    }

    /**
     * Writes one friend row into table, which must be amis or amis_attente, and optionally its
     * permission, in one transaction.
     */
    private void putAmis(String table, Amis amis) {
        ContentValues values = new ContentValues();
        values.put("id", amis.getId());
        values.put("nom", amis.getNom());
        values.put("prenom", amis.getPrenom());
        values.put("type", amis.getType());
        values.put("apropos", amis.getApropos());
        values.put("avatar", amis.getAvatar());
        values.put("code_pays", amis.getCode_pays());
        values.put("email", amis.getEmail());
        values.put("telephone", amis.getTelephone());
        values.put("fonction", amis.getFonction());
        values.put("description", amis.getDescription());
        values.put("date_naissance", amis.getDate_naissance());
        values.put("sexe", amis.getSexe());
        values.put("pays", amis.getPays());
        values.put("adresse", amis.getAdresse());
        values.put("date_inscription", amis.getDate_inscription());
        values.put("gauche", amis.getGauche());
        values.put("droite", amis.getDroite());
        values.put("photo_couverture", amis.getPhoto_couverture());
        values.put("code_pin", amis.getCode_pin());
        // md5 is recomputed from the friend on every write, not copied from amis.getMd5, so the
        // stored value always matches what Utils.getMD5 gives for these fields.
        values.put("md5", Utils.getMD5(amis));
        SQLiteDatabase db = getWritableDatabase();
        // The friend row and its permission are committed together; if putPermission throws,
        // neither is kept.
        db.beginTransaction();
        try {
            // REPLACE on the id primary key deletes any old row and inserts this one, so every
            // column takes the new value, nulls included.
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // With no permission on the friend, any stored permission for this id is left as it
            // was.
            if (amis.getPermission() != null) {
                // The friend's id is used as the owner, overriding whatever id_utilisateur the
                // Permission object itself carries.
                putPermission(db, amis.getPermission(), amis.getId());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Two modes. With an owner, the row keyed by id_utilisateur is replaced whole. Without one,
     * only the non-null settings are written into the existing row whose id matches.
     */
    private static void putPermission(SQLiteDatabase db, Permission permission, String owner) {
        ContentValues values = new ContentValues();
        values.put("id", permission.getId());
        values.put("voir_mon_contenu", permission.getVoir_mon_contenu());
        values.put("me_contacter", permission.getMe_contacter());
        values.put("me_trouver", permission.getMe_trouver());
        values.put("voir_mon_journal", permission.getVoir_mon_journal());
        values.put("afficher_mn_num", permission.getAfficher_mn_num());
        values.put("afficher_ma_date_naissance", permission.getAfficher_ma_date_naissance());
        values.put("afficher_mes_amis", permission.getAfficher_mes_amis());
        values.put("afficher_mon_code", permission.getAfficher_mon_code());
        if (owner != null) {
            values.put("id_utilisateur", owner);
            db.insertWithOnConflict(TABLE_PERMISSION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else if (permission.getId() != null) {
            // Only the settings the permission carries are changed.
            for (String key : new ArrayList<>(values.keySet())) {
                if (values.get(key) == null) {
                    values.remove(key);
                }
            }
            // Touches zero rows when no stored permission has this id; nothing is inserted in that
            // case.
            db.update(TABLE_PERMISSION, values, "id = ?", new String[]{permission.getId()});
        }
    }

    /**
     * where must use the a alias of AMIS_WITH_PERMISSION, as the callers' "a.id = ?" and "a.md5 =
     * ?" do. Only arg is bound.
     */
    private Amis findAmis(String table, String where, String arg, boolean withPermission) {
        // Skips the query for a null key, so no null is bound as an argument.
        if (arg == null) {
            return null;
        }
        Cursor c = getReadableDatabase().rawQuery(String.format(AMIS_WITH_PERMISSION, table)
                + " WHERE " + where, new String[]{arg});
        try {
            // Only the first row is read. For a.id that is the single match, since id is the
            // primary key.
            return c.moveToFirst() ? readAmis(c, withPermission) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Fills an Amis from a row of AMIS_WITH_PERMISSION. Absent or NULL columns become null through
     * s, except fonction, which becomes "".
     */
    private static Amis readAmis(Cursor c, boolean withPermission) {
        Amis amis = new Amis();
        amis.setType1(SearchItem.AMIS);
        amis.setId(s(c, "id"));
        amis.setNom(s(c, "nom"));
        amis.setPrenom(s(c, "prenom"));
        amis.setType(s(c, "type"));
        amis.setApropos(s(c, "apropos"));
        amis.setAvatar(s(c, "avatar"));
        amis.setCode_pays(s(c, "code_pays"));
        amis.setEmail(s(c, "email"));
        amis.setTelephone(s(c, "telephone"));
        amis.setFonction(s(c, "fonction") == null ? "" : s(c, "fonction"));
        amis.setDescription(s(c, "description"));
        amis.setDate_naissance(s(c, "date_naissance"));
        amis.setSexe(s(c, "sexe"));
        amis.setPays(s(c, "pays"));
        amis.setAdresse(s(c, "adresse"));
        amis.setDate_inscription(s(c, "date_inscription"));
        amis.setGauche(s(c, "gauche"));
        amis.setDroite(s(c, "droite"));
        amis.setPhoto_couverture(s(c, "photo_couverture"));
        amis.setCode_pin(s(c, "code_pin"));
        amis.setMd5(s(c, "md5"));
        // The stored row keeps no online state, so every friend read back is reported offline.
        amis.setStatus("0");
        // perm_id is NULL when the LEFT JOIN found no permission row, or when the stored
        // permission has a null id; the friend then gets no Permission.
        if (withPermission && !c.isNull(c.getColumnIndex("perm_id"))) {
            // The permission id comes from perm_id and its owner from the friend's id, matching
            // how putAmis stored it.
            amis.setPermission(new Permission(s(c, "perm_id"), amis.getId(), s(c, "voir_mon_contenu"),
                    s(c, "me_contacter"), s(c, "me_trouver"), s(c, "voir_mon_journal"), s(c, "afficher_mn_num"),
                    s(c, "afficher_ma_date_naissance"), s(c, "afficher_mes_amis"), s(c, "afficher_mon_code")));
        }
        return amis;
    }

    // ------------------------------------------------------------------ blogs

    /** Only the two blog tables may be named by callers. */
    private static String blogTable(String table) {
        // Any other value, null included, falls back to blog, so a caller's string never reaches
        // SQL. Example: "subscribed_blog" gives subscribed_blog, while "amis" gives blog.
        return TABLE_SUBSCRIBED_BLOG.equals(table) ? TABLE_SUBSCRIBED_BLOG : TABLE_BLOG;
    }

    /**
     * Stores (or replaces) a blog in "blog" (own blogs) or "subscribed_blog".
     */
    public void addBlog(Blog blog, String table) {
        // REPLACE acts on the idblogdb primary key of the values fetchblog builds; id_blog itself
        // is not unique.
        getWritableDatabase().insertWithOnConflict(blogTable(table), null, SQLiteHandlerDAO.fetchblog(blog),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * How many rows of the table hold this blog: 0 when it is absent.
     */
    public int getBlogExist(int id_blog, String table) {
        // queryNumEntries counts matching rows as a long, narrowed to int. Because id_blog is not
        // unique, the count can exceed 1.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), blogTable(table), "id_blog = ?",
                new String[]{String.valueOf(id_blog)});
    }

    public ArrayList<Blog> getListBlog(String table) {
        ArrayList<Blog> list = new ArrayList<>();
        // Null columns select all columns. Rows come highest idblogdb first.
        Cursor c = getReadableDatabase().query(blogTable(table), null, null, null, null, null, "idblogdb DESC");
        try {
            while (c.moveToNext()) {
                list.add(readBlog(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The blog from the own blogs, else from the subscribed ones, else null.
     */
    public Blog getBlog(int id_blog) {
        // The own blogs are searched first, so a blog stored in both tables is returned from blog.
        for (String table : new String[]{TABLE_BLOG, TABLE_SUBSCRIBED_BLOG}) {
            Cursor c = getReadableDatabase().query(table, null, "id_blog = ?",
                    new String[]{String.valueOf(id_blog)}, null, null, null);
            try {
                if (c.moveToFirst()) {
                    // The finally block still closes the cursor when returning from inside the
                    // loop.
                    return readBlog(c);
                }
            } finally {
                c.close();
            }
        }
        return null;
    }

    /**
     * Rewrites the stored copies of an edited blog, in both tables.
     */
    public void updateBlog(Blog blog) {
        // The same values are written to both tables. update never inserts, so a blog absent from
        // a table stays absent there.
        ContentValues values = SQLiteHandlerDAO.fetchblog(blog);
        String[] args = {String.valueOf(blog.getId_blog())};
        getWritableDatabase().update(TABLE_BLOG, values, "id_blog = ?", args);
        getWritableDatabase().update(TABLE_SUBSCRIBED_BLOG, values, "id_blog = ?", args);
    }

    public void DeleteSubscribeBlog(int idblog, String table) {
        // Deletes every row of the chosen table with this id_blog, not just one.
        getWritableDatabase().delete(blogTable(table), "id_blog = ?", new String[]{String.valueOf(idblog)});
    }

    /**
     * Whether the user is subscribed to this blog.
     */
    public boolean isSub(String id_blog) {
        // id_blog is bound as text. The column's INTEGER affinity converts it before comparing, so
        // "12" matches a stored 12.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_SUBSCRIBED_BLOG, "id_blog = ?",
                new String[]{id_blog}) > 0;
    }

    /**
     * Null INTEGER columns read back as 0 through i. The stored id column becomes the blog's
     * id_blogPersonaliser, and theme becomes its category.
     */
    private static Blog readBlog(Cursor c) {
        Blog blog = new Blog();
        blog.setId_blog(i(c, "id_blog"));
        blog.setId_user(i(c, "id_user"));
        blog.setTitre(s(c, "titre"));
        blog.setNb_jaime(i(c, "nb_jaime"));
        blog.setNb_partage(i(c, "nb_partage"));
        blog.setNb_publication(i(c, "nb_publication"));
        blog.setCategory(s(c, "theme"));
        blog.setDescription(s(c, "description"));
        blog.setMedia_couveture(s(c, "media_couverture"));
        blog.setMedia_profil(s(c, "media_profile"));
        blog.setDate_creation(s(c, "date_creation"));
        blog.setId_blogPersonaliser(i(c, "id"));
        blog.setBackgroundStyle(s(c, "background_style"));
        blog.setTitleStyle(s(c, "title_style"));
        blog.setTitleFontStyle(s(c, "title_font_style"));
        blog.setProfilpicstyle(s(c, "profil_pics_style"));
        blog.setProfilPicType(s(c, "profil_pics_attr"));
        blog.setCouverturePicVisibility(i(c, "couverture_pics_style"));
        blog.setTitleSize(i(c, "size_title"));
        blog.setDescriptioncolor(s(c, "color_description"));
        blog.setAccentuationcColor(s(c, "accentuation"));
        blog.setTitleVisibility(i(c, "title_visibility"));
        blog.setProfilPicVisibility(i(c, "profil_pic_visibility"));
        return blog;
    }

    // ------------------------------------------------------------------ invitations

    /**
     * Stores (or replaces) an invitation (friend, blog subscription or blog admin request).
     */
    public void addInvitation(Invitations invitation) {
        // fetchInvitation supplies the base columns; the puts below add the rest and overwrite any
        // key that fetchInvitation already set.
        ContentValues values = SQLiteHandlerDAO.fetchInvitation(invitation);
        values.put("type", invitation.getType());
        values.put("categorie", invitation.getCategorie());
        values.put("lu", invitation.getLu());
        values.put("date_notification", invitation.getDate_notification());
        values.put("avatar", invitation.getAvatar());
        values.put("avatarfrom", invitation.getAvatarfrom());
        values.put("nomto", invitation.getNomto());
        // Replaces any row with the same id primary key.
        getWritableDatabase().insertWithOnConflict(TABLE_INVITATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * One page of stored invitations, newest first, starting at offset.
     */
    public ArrayList<Invitations> getInvitations(int offset) {
        ArrayList<Invitations> list = new ArrayList<>();
        // id is TEXT, so it is cast for a numeric order: as text "9" sorts after "10", as integers
        // 10 comes first.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_INVITATION
                + " ORDER BY CAST(id AS INTEGER) DESC LIMIT ? OFFSET ?", page(offset));
        try {
            while (c.moveToNext()) {
                list.add(new Invitations(s(c, "id"), s(c, "id_from"), s(c, "id_nomfrom"), s(c, "id_to"),
                        s(c, "id_blog"), s(c, "type"), s(c, "categorie"), s(c, "lu"), s(c, "date_notification"),
                        s(c, "avatar"), s(c, "avatarfrom"), s(c, "nomto")));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * How many stored invitations go to id_to for this publication (or blog): 0 when none.
     */
    public int getIdInvitations(String id_to, String id_publication) {
        // String.valueOf turns a null argument into the text "null", which matches only rows
        // storing that literal text.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_INVITATION,
                "id_to = ? AND id_blog = ?", new String[]{String.valueOf(id_to), String.valueOf(id_publication)});
    }

    /**
     * Deletes the invitations sent by this user (id_from).
     */
    public void deleteInvitation(String id_from) {
        // A null id_from likewise becomes "null" through String.valueOf.
        getWritableDatabase().delete(TABLE_INVITATION, "id_from = ?", new String[]{String.valueOf(id_from)});
    }

    /**
     * Marks every stored invitation as read.
     */
    public void updateInvitations() {
        markRead(TABLE_INVITATION);
    }

    /**
     * Sets lu to "1" on the given table. The IS NULL test is needed because NULL <> '1' is not
     * true in SQL, so rows with no lu would otherwise stay unread. Rows already at "1" are not
     * rewritten.
     */
    private void markRead(String table) {
        ContentValues values = new ContentValues();
        values.put("lu", "1");
        getWritableDatabase().update(table, values, "lu IS NULL OR lu <> ?", new String[]{"1"});
    }

    /**
     * Builds the LIMIT and OFFSET arguments. Example: offset 20 gives LIMIT 10 OFFSET 20 (rows 21
     * to 30), and a negative offset is clamped to 0.
     */
    private static String[] page(int offset) {
        return new String[]{String.valueOf(PAGE_SIZE), String.valueOf(Math.max(0, offset))};
    }

    // ------------------------------------------------------------------ notifications

    /**
     * Stores a newly fetched notification; same as insertNotification.
     */
    public void addNotification(Notification notification) {
        // Both entry points share one write path, so they keep the same replace-by-id behavior.
        insertNotification(notification);
    }

    /**
     * Stores (or replaces) a notification.
     */
    public void insertNotification(Notification notification) {
        ContentValues values = new ContentValues();
        values.put("id", notification.getId());
        values.put("id_from", notification.getId_from());
        values.put("nom_from", notification.getNom_from());
        values.put("id_to", notification.getId_to());
        values.put("id_publication", notification.getId_publication());
        values.put("type", notification.getType());
        values.put("categorie", notification.getCategorie());
        values.put("lu", notification.getLu());
        values.put("date", notification.getDate());
        values.put("avatar", notification.getAvatar());
        values.put("avatarfrom", notification.getAvatarfrom());
        values.put("nomto", notification.getNomto());
        values.put("json", notification.getJson());
        // Replaces any stored notification with the same id, so re-fetching one overwrites its lu
        // flag with the server's value.
        getWritableDatabase().insertWithOnConflict(TABLE_NOTIFICATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * One page of stored notifications, newest (highest id) first, starting at offset.
     */
    public ArrayList<Notification> getNotification(int offset) {
        ArrayList<Notification> list = new ArrayList<>();
        // Same numeric id ordering and paging as getInvitations.
        Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NOTIFICATION
                + " ORDER BY CAST(id AS INTEGER) DESC LIMIT ? OFFSET ?", page(offset));
        try {
            while (c.moveToNext()) {
                Notification notification = new Notification(s(c, "id"), s(c, "id_from"), s(c, "nom_from"),
                        s(c, "id_to"), s(c, "id_publication"), s(c, "type"), s(c, "categorie"), s(c, "lu"),
                        s(c, "date"), s(c, "avatar"), s(c, "avatarfrom"), s(c, "nomto"));
                // json is not a constructor argument, so it is set separately after construction.
                notification.setJson(s(c, "json"));
                list.add(notification);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The page of cached notifications that starts at offset page.
     */
    public ArrayList<Notification> getListNotificationFromCache(int page) {
        // The argument is a row offset, not a page number: 10 returns the second block of ten.
        return getNotification(page);
    }

    /**
     * The highest stored notification id, or "" when none is stored.
     */
    public String getIdNotification() {
        // Uses the same numeric cast as the lists, so "10" beats "9". A row with a NULL id also
        // yields "".
        Cursor c = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE_NOTIFICATION
                + " ORDER BY CAST(id AS INTEGER) DESC LIMIT 1", null);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /**
     * Forgets a stored notification, once the request that it makes is answered.
     */
    public void deleteNotification(String id) {
        // Deleting an absent id changes nothing.
        getWritableDatabase().delete(TABLE_NOTIFICATION, "id = ?", new String[]{id});
    }

    /**
     * Forgets a stored request that the user dismissed, and keeps its id: the server, which is not
     * told, still lists it.
     */
    public void dismissNotification(String id) {
        // The notification row is removed first, then the id is recorded. CONFLICT_IGNORE makes
        // dismissing the same id twice a silent no-op rather than a constraint error.
        deleteNotification(id);
        ContentValues values = new ContentValues();
        values.put("id", id);
        getWritableDatabase().insertWithOnConflict(TABLE_DISMISSED, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean isDismissed(String id) {
        // Callers can test this to skip ids the server sends again after a dismissal.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_DISMISSED, "id = ?", new String[]{id}) > 0;
    }

    /**
     * Marks every stored notification as read.
     */
    public void updateNotification() {
        markRead(TABLE_NOTIFICATION);
    }

    // ------------------------------------------------------------------ sponsorship

    public void insertParrainage(Parrainage parrainage) {
        // Replaces any stored request with the same id.
        ContentValues values = new ContentValues();
        values.put("id", parrainage.getId());
        values.put("id_utilisateur", parrainage.getId_utilisateur());
        values.put("nom", parrainage.getNom());
        values.put("prenom", parrainage.getPrenom());
        values.put("avatar", parrainage.getAvatar());
        values.put("code_pays_to", parrainage.getCode_pays_to());
        values.put("code_pays_from", parrainage.getCode_pays_from());
        values.put("date", parrainage.getDate());
        values.put("etat", parrainage.getEtat());
        values.put("lu", parrainage.getLu());
        getWritableDatabase().insertWithOnConflict(TABLE_PARRAINAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every stored sponsorship request, newest first.
     */
    public ArrayList<Parrainage> getParrainage() {
        ArrayList<Parrainage> list = new ArrayList<>();
        // date is TEXT, so "newest first" holds only when the stored date strings sort in time
        // order as text.
        Cursor c = getReadableDatabase().query(TABLE_PARRAINAGE, null, null, null, null, null, "date DESC");
        try {
            while (c.moveToNext()) {
                // The constructor takes id_utilisateur first and the row id eighth; the argument
                // order must follow it.
                list.add(new Parrainage(s(c, "id_utilisateur"), s(c, "nom"), s(c, "prenom"), s(c, "avatar"),
                        s(c, "code_pays_to"), s(c, "code_pays_from"), s(c, "date"), s(c, "id"), s(c, "etat"),
                        s(c, "lu")));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Marks every stored sponsorship request as read.
     */
    public void updateParrainage() {
        markRead(TABLE_PARRAINAGE);
    }

    // ------------------------------------------------------------------ suggestions

    /**
     * Keeps the last friend-suggestion array (JSON text), replacing the previous one.
     */
    public void insertSuggest(String json) {
        ContentValues values = new ContentValues();
        // A fixed key keeps the table at one row: each insert replaces the previous JSON.
        values.put("id", 1);
        values.put("json", json);
        getWritableDatabase().insertWithOnConflict(TABLE_SUGGEST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The cached suggestion array as JSON text, or "" when none is cached.
     */
    public String getSuggest() {
        // No where clause is needed, since the table holds at most that single row.
        Cursor c = getReadableDatabase().query(TABLE_SUGGEST, new String[]{"json"}, null, null, null, null, null);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    // ------------------------------------------------------------------ messages

    /**
     * How many conversations have an unread latest message (status "1"), as text.
     */
    public String getMessageCount() {
        // message_cache has one row per conversation, so this counts conversations, not messages.
        return String.valueOf(DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_MESSAGE_CACHE,
                "status = ?", new String[]{"1"}));
    }

    /**
     * The latest message exchanged with this friend, or null when there is none.
     */
    public Message getMessageFromCache(String idAmis) {
        // Matches conversations where idAmis is on either side. Ordering by the date_message text
        // with limit 1 keeps the newest when several conversations involve that id.
        Cursor c = getReadableDatabase().query(TABLE_MESSAGE_CACHE, null, "user_to = ? OR user_from = ?",
                new String[]{String.valueOf(idAmis), String.valueOf(idAmis)}, null, null, "date_message DESC", "1");
        try {
            return c.moveToFirst() ? readMessage(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Makes this message the latest of its conversation (or stores its new status).
     */
    public void updateMessageFromCache(Message message) {
        // String.valueOf turns a null user id into the text "null", so the key is always built.
        String from = String.valueOf(message.getUser_from());
        String to = String.valueOf(message.getUser_to());
        ContentValues values = messageValues(message);
        // Sorting the pair gives one key in both directions. Example: from "b7" and to "a3" give
        // "a3_b7", so a reply replaces the earlier latest message. The comparison is by text, so
        // "10" sorts before "9".
        values.put("conversation", from.compareTo(to) < 0 ? from + "_" + to : to + "_" + from);
        getWritableDatabase().insertWithOnConflict(TABLE_MESSAGE_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Puts a sent message in the outbox until the server acknowledges it (by its id).
     */
    public void addToSend(Message message) {
        ContentValues values = messageValues(message);
        // The message id becomes the outbox key that getToSend and delToSend look up.
        values.put("uuid", message.getId());
        getWritableDatabase().insertWithOnConflict(TABLE_TO_SEND, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The outbox message with this id, or null.
     */
    public Message getToSend(String uuid) {
        Cursor c = getReadableDatabase().query(TABLE_TO_SEND, null, "uuid = ?", new String[]{uuid},
                null, null, null);
        try {
            // At most one row can match, since uuid is the primary key.
            return c.moveToFirst() ? readMessage(c) : null;
        } finally {
            c.close();
        }
    }

    public void delToSend(String uuid) {
        // Deleting an unknown uuid changes nothing.
        getWritableDatabase().delete(TABLE_TO_SEND, "uuid = ?", new String[]{uuid});
    }

    /**
     * Leaves out the key column; each caller adds conversation or uuid itself.
     */
    private static ContentValues messageValues(Message message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("message", message.getMessage());
        values.put("status", message.getStatus());
        values.put("date_message", message.getDate_message());
        values.put("user_to", message.getUser_to());
        values.put("user_from", message.getUser_from());
        values.put("type", message.getType());
        values.put("media", message.getMedia());
        values.put("deliver_status", message.getDeliverStatus());
        return values;
    }

    /**
     * Works for rows of both message_cache and to_send, since they share MESSAGE_COLUMNS. Null
     * type and deliver_status read as 0.
     */
    private static Message readMessage(Cursor c) {
        Message message = new Message(s(c, "message"), s(c, "status"), s(c, "date_message"), s(c, "user_to"),
                s(c, "user_from"));
        message.setId(s(c, "id"));
        message.setType(i(c, "type"));
        message.setMedia(s(c, "media"));
        message.setDeliverStatus(i(c, "deliver_status"));
        return message;
    }

    // ------------------------------------------------------------------ cursor helpers

    private static String s(Cursor c, String column) {
        // getColumnIndex gives -1 for a column the cursor lacks; returning null then avoids
        // reading an invalid index.
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static int i(Cursor c, String column) {
        // A NULL or missing column reads as 0, so callers cannot tell 0 from absent.
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }
}
