/*
 * Holds one feed publication whose publisher is an Amis and turns it into a JSONObject, and gives
 * it id-based equality. Counters, text, media, likers, mood, position and background are sent by
 * toJSON, while signaler, shema, delai, permissions and id_groupe_page are reached only through
 * their accessors. Setters write fields directly and toJSON reads them in one pass, filling
 * defaults for missing media, mood and likers. No share id is stored. equals compares ids only, so
 * lists of these items match entries by id whatever their counters hold.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class PublicationNewUser extends FeedItem implements PublicataireImpl<Amis> {
    private int id;
    private int nb_likes;
    private int nb_shares;
    private int nb_comments;
    private int nb_media;
     private String signaler;
    private String description;
    private int feedType;
    private ArrayList<Amis> users_likes;
    private boolean liked;
    private String media;
    private String shema;
    private String date_creation;
    private String delai;

    private  String permissions;
    /**
     * Starts as an empty string, so toJSON writes a position key unless setPosition(null) is
     * called; in that case org.json drops the key.
     */
    private String position = "";
    /**
     * Starts as an empty Amis so toJSON can read its id before setPublicataire is called; if it is
     * set to null, toJSON throws NullPointerException.
     */
    private Amis publicataire =new Amis();
    private  String id_groupe_page;
    private String background;
    private Humeur Humeur;

    public PublicationNewUser(){
        super();
        // Every instance starts with type1 SearchItem.FEEDITEM. toJSON does not send it.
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

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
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
     * Returns 0 in every case, and setId_Partage ignores its argument, because this type keeps no
     * share id.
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

    public valrilin.social.network.model.Humeur getHumeur() {
        return Humeur;
    }

    public void setHumeur(valrilin.social.network.model.Humeur humeur) {
        Humeur = humeur;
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
        this.id=id;
    }

    @Override
    public Amis getPublicataire() {
        return publicataire;
    }

    @Override
    public void setPublicataire(Amis item) {
        publicataire=item;
    }
    /**
     * Two items are equal when the other object is a PublicationNewUser, or a subclass of it, with
     * the same id. Counters, text and publisher are not compared, so two loads of one publication
     * with like counts of 4 and 7 compare equal. A null argument fails the instanceof check and
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PublicationNewUser && ((PublicationNewUser) obj).getId() == this.getId());
    }
    /**
     * Builds the payload from the current fields. org.json removes a key whose value is null, so
     * an unset description or date_creation produces no key.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jo=new JSONObject();
        jo.put("id_publications",id);
        jo.put("nb_likes",nb_likes);
        jo.put("nb_shares",nb_shares);
        jo.put("nb_comments",nb_comments);
        // Any count below 1 is sent as 0: nb_media of -1 becomes 0, while 6 stays 6.
        if(nb_media>0) jo.put("nb_media",nb_media);
        else jo.put("nb_media",0);
        jo.put("feed_type",feedType);

        jo.put("type1",feedType);

        jo.put("description",description);
        jo.put("temps",date_creation);
        // A null media is sent as an empty string, so the media key is present in every payload.
        if(media ==null)jo.put("media","");
        else  jo.put("media",media);

        // The background key appears only when background is non-null.
        if(background!=null) {
            jo.put("background",background);

        }

        JSONObject jsonObject=new JSONObject();
        JSONArray jsonArray=new JSONArray();
        // A null or empty liker list gives {"error":true} with no value key. Likers with ids 2 and
        // 7 give {"error":false,"value":[2,7]}.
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

        // Humeur refers to the field, which hides the type Humeur, so getId() is called on the
        // stored mood. A missing mood is sent as 0.
        if(Humeur==null)
        {
            jo.put("humeur",0);
        }
        else jo.put("humeur",Humeur.getId());

        jo.put("position",position);

        // Sends the publisher's id from Amis.getId, where the Blog-published types send
        // getId_blog.
        jo.put("id_publicataire_bloggeur",publicataire.getId());
        return jo;
    }
}
