/*
 * Holds a shared feed publication published by a Blog and turns it into a JSONObject. Besides
 * counters, text, media, likers, mood and position, it carries a share id and two string ids. All
 * state lives in instance fields set through plain setters. toJSON reads those fields in a single
 * pass and substitutes defaults for missing values, such as an empty string for null media and 0
 * for a missing mood. The share id and the two string ids are reached only through their
 * accessors, since toJSON writes none of them, and the fields must be filled before toJSON is
 * called.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class PublicationBlogShare extends FeedItem implements PublicataireImpl<Blog> {
    private int id;
    private int nb_likes;
    private int nb_shares;
    private int nb_comments;
    private int nb_media;
    private String description;
    private int feedType;
    private ArrayList<Amis> users_likes;
    private boolean liked;
    private String media;
    private String date_creation;
    private String id_publicataire_p;
    private int id_partage;
    private String id_partageataire_p;
    private String position;
    /**
     * Starts as an empty Blog so toJSON can read getId_blog before setPublicataire is called;
     * passing null to setPublicataire would make toJSON throw NullPointerException.
     */
    private Blog publicataire =new Blog();
    private String background;
    private Humeur Humeur;
    public PublicationBlogShare(){
        super();
        // Every instance starts with type1 SearchItem.FEEDITEM. toJSON sends feedType under "type1"
        // instead.
        setType1(SearchItem.FEEDITEM);
    }


    public String getId_publicataire_p() {
        return id_publicataire_p;
    }

    public void setId_publicataire_p(String id_publicataire_p) {
        this.id_publicataire_p = id_publicataire_p;
    }

    /**
     * Returns the share id stored by setId_Partage, which is 0 until that setter is called.
     */
    @Override
    public int getId_Partage() {
        return id_partage;
    }
    @Override
    public void setId_Partage(int id) {
        id_partage=id;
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

    @Override
    public String getMedia() {
        return media;
    }

    @Override
    public void setMedia(String media) {
        this.media = media;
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
        this.date_creation=date_creation;
    }

    @Override
    public String getDate_creation() {
        return date_creation;
    }

    @Override
    public void setFeedType(int typeFeed) {
        feedType=typeFeed;
    }

    @Override
    public int getFeedType() {
        return feedType;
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
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id=id;
    }

    public Humeur getHumeur() {
        return Humeur;
    }

    public void setHumeur(Humeur humeur) {
        Humeur = humeur;
    }

    @Override
    public Blog getPublicataire() {
        return publicataire;
    }

    @Override
    public void setPublicataire(Blog item) {
        publicataire=item;
    }

    public String getId_partageataire_p() {
        return id_partageataire_p;
    }

    public void setId_partageataire_p(String id_partageataire_p) {
        this.id_partageataire_p = id_partageataire_p;
    }
    /**
     * Builds a fresh object from the current fields on each call. In org.json, putting a null
     * value removes the key, so an unset description, date_creation or position is left out rather
     * than sent as JSON null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jo=new JSONObject();
        jo.put("id_publications",id);
        jo.put("nb_likes",nb_likes);
        jo.put("nb_shares",nb_shares);
        jo.put("nb_comments",nb_comments);
        // Any count below 1 is sent as 0: nb_media of -1 yields "nb_media":0, and 4 yields 4.
        if(nb_media>0) jo.put("nb_media",nb_media);
        else jo.put("nb_media",0);
        jo.put("feed_type",feedType);

        jo.put("type1",feedType);

        jo.put("description",description);
        jo.put("temps",date_creation);
        // A null media becomes an empty string, so receivers find the media key in every payload.
        if(media ==null)jo.put("media","");
        else  jo.put("media",media);

        // background appears only when non-null; with no background the key is missing entirely.
        if(background!=null) {
            jo.put("background",background);

        }

        JSONObject jsonObject=new JSONObject();
        JSONArray jsonArray=new JSONArray();
        // Likers are wrapped in an object. A null or empty list gives {"error":true} and no value
        // key, while a single liker with id 12 gives {"error":false,"value":[12]}.
        if(users_likes==null || users_likes.isEmpty()) {
            jsonObject.put("error",true);
            jo.put("users_like",jsonObject);
        }
        else {
            jsonObject.put("error",false);
            for(Amis amis:users_likes)
            {
                jsonArray.put(amis.getId());
            }

            jsonObject.put("value",jsonArray);
            jo.put("users_like",jsonObject);
        }
        jo.put("liked",this.liked);

        // Humeur here names the field, which hides the type Humeur, so getId() is called on the
        // stored mood. With no mood, 0 is sent.
        if(Humeur==null)
        {
            jo.put("humeur",0);
        }
        else jo.put("humeur",Humeur.getId());

        jo.put("position",position);

        // Sends the id from the publisher Blog's getId_blog.
        jo.put("id_user_id_blog",publicataire.getId_blog());
        return jo;
    }
}
