/*
 * Feed entry for a blog article, carrying counters, text, media, a background, the liking users, a
 * mood and the publishing Blog. It fills the FeedItem role through its overridden accessors and
 * exposes its Blog through PublicataireImpl. toJSON converts this state into a JSONObject and
 * substitutes fixed defaults for several null or empty values.
 */
package valrilin.social.network.model;

import io.socket.utf8.UTF8;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class ArticleBlog extends FeedItem implements PublicataireImpl<Blog> {
    private int id;
    private  int nb_likes;
    private  int nb_shares;
    private  int nb_comments;
    private  int nb_media;
    private String position;
    private  String description;
    private  String media;
    private  String background;
    private ArrayList<Amis> users_likes;
    private  boolean liked;
    private String date_creation;
    private int feedType;
    private Humeur humeur;
    private Blog publicataire;

    /**
     * Starts with an empty Blog so toJSON can call getId_blog without a prior setPublicataire, and
     * marks the item as FEEDITEM.
     */
    public ArticleBlog() {
        publicataire = new Blog();
        // blog item type
        setType1(SearchItem.FEEDITEM);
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
        this .date_creation = date_creation;
    }

    @Override
    public String getDate_creation() {
        return date_creation;
    }

    /**
     * This type keeps no share id, so the value reported is always 0.
     */
    @Override
    public int getId_Partage() {
        return 0;
    }

    /**
     * The argument is ignored, so getId_Partage still returns 0 afterwards.
     */
    @Override
    public void setId_Partage(int id) {

    }

    @Override
    public void setFeedType(int typeFeed) {
        this.feedType = typeFeed;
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
        this.id = id;
    }

    public Humeur getHumeur() {
        return humeur;
    }

    public void setHumeur(Humeur humeur) {
        this.humeur = humeur;
    }

    @Override
    public Blog getPublicataire() {
        return publicataire;
    }

    @Override
    public void setPublicataire(Blog item) {
        publicataire = item;
    }

    /**
     * position and temps are put as they are, so a null value drops the key. media, background,
     * users_like and humeur get fixed fallbacks instead.
     */
    public JSONObject toJSON() throws JSONException{
        JSONObject jo = new JSONObject();
        // The id is written under id_publications rather than id.
        jo.put("id_publications",id);
        jo.put("nb_likes",nb_likes);
        jo.put("nb_shares",nb_shares);
        jo.put("nb_comments",nb_comments);
        // Zero or negative counts are written as 0: nb_media -2 gives 0 and 3 gives 3.
        if (nb_media >0)
            jo.put("nb_media",nb_media);
        else
            jo.put("nb_media",0);
        // The feed type is written twice, under feed_type and under type1.
        jo.put("feed_type",feedType);
        jo.put("type1",feedType);
        // If UTF8.encode throws for any reason, the description becomes an empty string instead of
        // aborting the whole object.
        try {
            jo.put("description",UTF8.encode(description));
        }catch (Exception e){
            jo.put("description","");

        }
        jo.put("temps",date_creation);

        if (media==null){
            jo.put("media","");
        }else
            jo.put("media",media);

        // A missing background is sent as the four-letter string NULL, not as JSON null or an
        // empty string.
        if (background == null)
            jo.put("background","NULL");
        else
            jo.put("background",background);

        // users_like is a wrapper object, not a bare array. With no likers it is {error:true};
        // with likers whose ids are "7" and "12" it is {error:false, value:["7","12"]}.
        JSONObject joaimé = new JSONObject();
        JSONArray joJr= new JSONArray();
        if (users_likes==null || users_likes.isEmpty())
        {
            joaimé.put("error",true);

            jo.put("users_like",joaimé);
        }
        else{
            joaimé.put("error",false);
            for (Amis amis:users_likes) {
                joJr.put(amis.getId());
            }
            joaimé.put("value",joJr);

            jo.put("users_like",joaimé);
        }


        jo.put("liked",liked);
        // No mood is written as 0; otherwise the mood's id is written.
        if ( humeur == null)
            jo.put("humeur",0);
        else
            jo.put("humeur",humeur.getId());

        jo.put("position",position);
        // Reads the publisher's blog id; a publicataire set to null would throw here.
        jo.put("id_user_id_blog",publicataire.getId_blog());


        return jo;
    }
}
