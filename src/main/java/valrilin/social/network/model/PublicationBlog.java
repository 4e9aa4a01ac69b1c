/*
 * A feed item whose publisher is a Blog, holding counts as ints and liked as a boolean rather than
 * as text. toJSON flattens it into an org.json object and fills in defaults for missing media,
 * mood and media count.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class PublicationBlog extends FeedItem implements PublicataireImpl<Blog> {

    private boolean liked;
    private String date_creation;
    private String description;
    private int nb_likes;
    private int nb_shares;
    private int nb_comments;
    private int nb_media;
    private String media;
    private int feedType ;

    private int id;
    private String background;
    private Humeur humeur;
    /**
     * Starts as an empty Blog so toJSON can read getId_blog without a null check, unless
     * setPublicataire is given null.
     */
    private Blog publicataire = new Blog();
    private ArrayList<Amis> users_likes;
    private String position;

    /**
     * Marks every instance as a feed item through setType1 before any field is set.
     */
    public PublicationBlog(){
        setType1(SearchItem.FEEDITEM);
    }


    @Override
    public int getNb_likes() {
        return this.nb_likes;
    }

    @Override
    public void setNb_likes(int nb_likes) {
        this.nb_likes = nb_likes;
    }

    @Override
    public int getNb_shares() {
        return this.nb_shares;
    }

    @Override
    public void setNb_shares(int nb_shares) {
        this.nb_shares = nb_shares;
    }

    @Override
    public int getNb_comments() {
        return this.nb_comments;
    }

    @Override
    public void setNb_comments(int nb_comments) {
        this.nb_comments = nb_comments;
    }

    @Override
    public int getNb_media() {
        return this.nb_media;
    }

    @Override
    public void setNb_media(int nb_media) {
        this.nb_media = nb_media;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getMedia() {
        return this.media;
    }

    @Override
    public void setMedia(String media) {
        this.media = media;
    }

    @Override
    public ArrayList<Amis> getUsers_likes() {
        return this.users_likes;
    }

    @Override
    public void setUsers_likes(ArrayList<Amis> jaime_list) {
        this.users_likes = jaime_list;
    }

    @Override
    public boolean isLiked() {
        return this.liked;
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
        return this.date_creation;
    }

    /**
     * Always 0, and setId_Partage ignores its argument, so this type never carries a share id.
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
        this.feedType = typeFeed ;
    }

    @Override
    public int getFeedType() {
        return this.feedType;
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
        return this.publicataire;
    }

    @Override
    public void setPublicataire(Blog item) {
        this.publicataire = item;
    }

    /**
     * Keys differ from field names: id goes out as id_publications and date_creation as temps.
     * description, temps and position are passed straight to put, and org.json drops a key whose
     * value is null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject() ;
        jo.put("id_publications",this.id);
        jo.put("nb_likes",this.nb_likes);
        jo.put("nb_shares",this.nb_shares);
        jo.put("nb_comments",this.nb_comments);
        // Clamps any value that is not positive to 0, e.g. nb_media -3 gives 0 and nb_media 5
        // gives 5.
        if (this.nb_media> 0){
            jo.put("nb_media",this.nb_media);
        }else {
            jo.put("nb_media",0);
        }
        jo.put("feed_type",this.feedType);
        // type1 repeats feedType, so both keys always hold the same number.
        jo.put("type1",this.feedType);
        jo.put("description",this.description);
        jo.put("temps",this.date_creation);
        // A null media becomes an empty string, so the key is always present.
        if (this.media==null){
            jo.put("media","");
        }else {
            jo.put("media",this.media);
        }
        if (this.background!=null){
            jo.put("background",this.background);
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // With likers present, users_like is {error:false, value:[ids]}. A null or empty list
        // gives {error:true} with no value key.
        if(( this.users_likes!= null) && (!this.users_likes.isEmpty())){
            jsonObject.put("error",false);
            for (Amis amis : this.users_likes) {
                jsonArray.put(amis.getId());
            }
            jsonObject.put("value",jsonArray);
            jo.put("users_like",jsonObject);
        }else{
            jsonObject.put("error",true);
            jo.put("users_like",jsonObject);
        }

        jo.put("liked",this.liked);
        // A missing mood is written as 0 instead of an id.
        if (this.humeur==null){
            jo.put("humeur",0);
        }else {
            jo.put("humeur",this.humeur.getId());
        }
        jo.put("position",this.position);
        jo.put("id_user_id_blog",this.publicataire.getId_blog());
        return jo ;
    }
}
