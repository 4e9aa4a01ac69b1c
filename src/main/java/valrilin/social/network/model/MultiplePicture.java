/*
 * Models a feed entry with several media items posted by an Amis and serialises it for the feed
 * through toJSON. Besides the counters, like data, text, place, mood and publisher, it stores
 * permissions, signaler, shema, id_groupe_page and delai; these have accessors but toJSON does not
 * write them. The media list must be set through setMediaList before toJSON is called, because
 * toJSON walks it without a null check. The description passes through the socket library's
 * UTF8.encode on the way out, and some keys are fixed rather than taken from the fields.
 */
package valrilin.social.network.model;

import io.socket.utf8.UTF8;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class MultiplePicture extends FeedItem implements PublicataireImpl<Amis> {
    private int id;
    private int nb_likes;
    private int nb_shares;
    private int nb_comments;
    private int nb_media;
    private int feedType;
    private String description;
    private String permissions;
    private String signaler;
    private String shema;
    private String id_groupe_page;
    /**
     * Must be non-null when toJSON runs, which copies each entry into the media array in order.
     */
    private ArrayList<String> media;
    private ArrayList<Amis> users_likes;
    private boolean liked;
    private String date_creation;
    /**
     * Starts as an empty string, so a position key is sent even if setPosition is never called,
     * unless it is later set to null.
     */
    private String position =  "";
    private String background;
    private String delai;
    private Humeur humeur;
    /**
     * Starts as an empty Amis so toJSON can read its id without setPublicataire. Setting it to
     * null makes toJSON throw.
     */
    private Amis publicataire = new Amis();

    public MultiplePicture() {
        // Every instance starts with type1 SearchItem.FEEDITEM. feedType stays 0 until setFeedType
        // is called.
        this.setType1(SearchItem.FEEDITEM);
    }

    @Override
    public int getNb_likes() {
        return nb_likes;
    }

    @Override
    public void setNb_likes(int nb_likes) {
        this.nb_likes = nb_likes;
    }

    @Override
    public int getNb_shares() {
        return nb_shares;
    }

    @Override
    public void setNb_shares(int nb_shares) {
        this.nb_shares = nb_shares;
    }

    @Override
    public int getNb_comments() {
        return nb_comments;
    }

    @Override
    public void setNb_comments(int nb_comments) {
        this.nb_comments = nb_comments;
    }

    @Override
    public int getNb_media() {
        return nb_media;
    }

    @Override
    public void setNb_media(int nb_media) {
        this.nb_media = nb_media;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    /**
     * Returns null no matter what. setMedia keeps nothing, and the media exist only in
     * getMediaList.
     */
    @Override
    public String getMedia() {
        return null;
    }

    public ArrayList<String> getMediaList(){
        return media;
    }

    public void setMediaList(ArrayList<String> mediaList) {
        this.media = mediaList;
    }

    @Override
    public void setMedia(String media) {

    }

    @Override
    public ArrayList<Amis> getUsers_likes() {
        return users_likes;
    }

    @Override
    public void setUsers_likes(ArrayList<Amis> users_likes) {
        this.users_likes = users_likes;
    }

    @Override
    public boolean isLiked() {
        return liked;
    }

    @Override
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public void setDate_creation(String date_creation) {
        this.date_creation = date_creation;
    }

    @Override
    public String getDate_creation() {
        return date_creation;
    }

    /**
     * Always returns 0, and setId_Partage has no effect.
     */
    @Override
    public int getId_Partage() {
        return 0;
    }

    @Override
    public void setId_Partage(int id_Partage) {

    }

    @Override
    public void setFeedType(int typeFeed) {
        this.feedType = typeFeed;
    }

    @Override
    public int getFeedType() {
        return this.feedType;
    }

    public String getSignaler() {
        return signaler;
    }

    public void setSignaler(String signaler) {
        this.signaler = signaler;
    }

    public String getShema() {
        return shema;
    }

    public void setShema(String shema) {
        this.shema = shema;
    }

    public String getId_groupe_page() {
        return id_groupe_page;
    }

    public void setId_groupe_page(String id_groupe_page) {
        this.id_groupe_page = id_groupe_page;
    }

    public Humeur getHumeur() {
        return humeur;
    }

    public void setHumeur(Humeur humeur) {
        this.humeur = humeur;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getDelai() {
        return delai;
    }

    public void setDelai(String delai) {
        this.delai = delai;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public Amis getPublicataire() {
        return publicataire;
    }

    @Override
    public void setPublicataire(Amis item) {
        this.publicataire = item;
    }

    /**
     * Builds a new object on each call without touching the fields. A null media list makes the
     * for-each loop below throw a NullPointerException before anything is returned.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id_publications", this.id);
        jo.put("nb_likes", this.nb_likes);
        jo.put("nb_shares", this.nb_shares);
        jo.put("nb_comments", this.nb_comments);
        // Negative counts are sent as 0, while 2 stays 2.
        if (nb_media > 0) {
            jo.put("nb_media", this.nb_media);
        } else {
            jo.put("nb_media", 0);
        }
        JSONArray jsonArray1 = new JSONArray();
        // Copies each string into a new JSONArray, so a list of two entries becomes a two-element
        // array and an empty list gives [].
        for (String medias : this.media){
            jsonArray1.put(medias);
        }
        jo.put("media", jsonArray1);
        jo.put("feed_type", this.feedType);
        // type1 mirrors feed_type, so the JSON does not carry the type1 set in the constructor.
        jo.put("type1", this.feedType);
        // If UTF8.encode throws for any reason, the exception is swallowed and the description
        // becomes an empty string. This lets the rest of the object still be built.
        try {
            jo.put("description", UTF8.encode(this.description));
        } catch (Exception e) {
            jo.put("description", "");
        }
        jo.put("temps", this.date_creation);
        // background is always the literal text NULL here; the background field is not read.
        jo.put("background", "NULL");
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray2 = new JSONArray();
        // Only a null list gives {"error":true}. An empty list gives {"error":false,"value":[]},
        // whereas the blog entries treat empty as an error. With likers 3 and 6, the value is
        // [3,6].
        if (this.users_likes == null ) {
            jsonObject.put("error", true);
            jo.put("users_like", jsonObject);
        } else {
            jsonObject.put("error", false);
            for (Amis amis : this.users_likes) {
                jsonArray2.put(amis.getId());
            }
            jsonObject.put("value", jsonArray2);
            jo.put("users_like", jsonObject);
        }
        jo.put("liked", liked);
        // A missing mood is sent as 0.
        if (humeur == null) {
            jo.put("humeur", 0);
        } else {
            jo.put("humeur", this.humeur.getId());
        }
        jo.put("position", this.position);
        // Sends the publisher's Amis id under this key.
        jo.put("id_publicataire_bloggeur", this.publicataire.getId());
        return jo;
    }


}
