/*
 * Holds one feed publication whose publisher is a Blog and turns it into a JSONObject. Setters,
 * most of them overrides, fill plain instance fields, and toJSON reads those fields in one pass,
 * replacing absent values as it goes: a null media becomes an empty string, a missing mood becomes
 * 0 and an empty liker list becomes an error marker. No share id is stored for this type. The only
 * order needed is to fill the fields before calling toJSON, whose output reflects the state at the
 * moment of the call.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class PublicationBlogDescription extends FeedItem implements PublicataireImpl<Blog> {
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
    private String position;

    /**
     * Starts as an empty Blog so toJSON can read getId_blog without any setter call;
     * setPublicataire(null) would make toJSON throw NullPointerException.
     */
    private Blog publicataire =new Blog();
    private String background;
    private Humeur Humeur;
    public PublicationBlogDescription(){
        super();
        // Every instance starts with type1 SearchItem.FEEDITEM. toJSON does not send this value.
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
        this.date_creation=date_creation;
    }

    @Override
    public String getDate_creation() {
        return date_creation;
    }
    /**
     * Returns 0 whatever was passed to setId_Partage, which discards its argument, because this
     * type stores no share id.
     */
    @Override
    public int getId_Partage() {
        return 0;
    }
    @Override
    public void setId_Partage(int id) {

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
    /**
     * Builds the payload key by key from the current fields. In org.json, a put with a null value
     * removes the key, so a null description, date_creation or position leaves that key out
     * instead of writing JSON null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jo=new JSONObject();
        jo.put("id_publications",id);
        jo.put("nb_likes",nb_likes);
        jo.put("nb_shares",nb_shares);
        jo.put("nb_comments",nb_comments);
        // Clamps counts below 1 to 0: an nb_media of -2 is sent as 0, while 3 is sent as 3.
        if(nb_media>0) jo.put("nb_media",nb_media);
        else jo.put("nb_media",0);
        jo.put("feed_type",feedType);

        jo.put("type1",feedType);

        jo.put("description",description);
        jo.put("temps",date_creation);
        // A null media is sent as an empty string, so the media key is present in every payload.
        if(media ==null)jo.put("media","");
        else  jo.put("media",media);

        // background is written only when set; otherwise the key is absent rather than empty.
        if(background!=null) {
            jo.put("background",background);

        }

        JSONObject jsonObject=new JSONObject();
        JSONArray jsonArray=new JSONArray();
        // users_like is an object, not a bare array. A null or empty list gives {"error":true}
        // with no value key, while likers with ids 5 and 9 give {"error":false,"value":[5,9]}.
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

        // The field named Humeur hides the type of the same name, so Humeur.getId() is an instance
        // call on the field, not a static call. A null mood is sent as 0.
        if(Humeur==null)
        {
            jo.put("humeur",0);
        }
        else jo.put("humeur",Humeur.getId());

        jo.put("position",position);

        // Sends the publisher's blog id from getId_blog under this key.
        jo.put("id_user_id_blog",publicataire.getId_blog());
        return jo;
    }

}
