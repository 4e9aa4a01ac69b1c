/*
 * Models a shared feed entry with several media items whose publisher is a Blog, and turns it into
 * a JSONObject with the same keys and rules as the non-shared blog entry. It adds two string ids
 * with their own accessors, but toJSON writes neither of them. Callers set fields in any order,
 * then call toJSON, which reads them all at once. The single-string media accessors and the share
 * id accessors from the interface hold nothing; the media travel as a list through getMediaList
 * and setMediaList.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class MultiplePhotoBlogShare extends FeedItem implements PublicataireImpl<Blog> {
    private int id;
    private int nb_likes;
    private int nb_shares;
    private int nb_comments;
    private int nb_media;
    /**
     * toJSON copies this into both feed_type and type1, so the type set in the constructor never
     * reaches the JSON.
     */
    private int feedType;
    private String description;
    private ArrayList<String> media;
    private ArrayList<Amis> users_likes;
    private boolean liked;
    private String date_creation;
    private String position;
    private String background;
    private Humeur humeur;
    /**
     * Non-null from the start so toJSON can call getId_blog even if setPublicataire was never
     * called. Passing null to setPublicataire makes toJSON throw.
     */
    private Blog publicataire = new Blog();
    /**
     * Used only by its getter and setter; toJSON writes neither this field nor id_partageataire_p.
     */
    private String id_publicataire_p;
    private String id_partageataire_p;
    public MultiplePhotoBlogShare() {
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

    /**
     * Returns null whatever was set, because setMedia stores nothing. Use getMediaList for the
     * media.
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
     * Fixed at 0, and setId_Partage discards its argument, so no share id can be stored through
     * the interface on this entry.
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
        this.publicataire = item;
    }

    public String getId_publicataire_p() {
        return id_publicataire_p;
    }

    public void setId_publicataire_p(String id_publicataire_p) {
        this.id_publicataire_p = id_publicataire_p;
    }

    public String getId_partageataire_p() {
        return id_partageataire_p;
    }

    public void setId_partageataire_p(String id_partageataire_p) {
        this.id_partageataire_p = id_partageataire_p;
    }

    /**
     * Creates a new JSONObject on every call and leaves the fields untouched. The description,
     * temps and position keys are dropped when their field is null, as org.json removes a key put
     * with null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id_publications", this.id);
        jo.put("nb_likes", this.nb_likes);
        jo.put("nb_shares", this.nb_shares);
        jo.put("nb_comments", this.nb_comments);
        // Any count below 1 becomes 0, so -1 is sent as 0.
        if (nb_media > 0) {
            jo.put("nb_media", this.nb_media);
        } else {
            jo.put("nb_media", 0);
        }
        jo.put("feed_type", this.feedType);
        jo.put("type1", this.feedType);
        jo.put("description", this.description);
        jo.put("temps", this.date_creation);
        // With no list, the media key holds an empty string rather than an empty array.
        if(media == null) jo.put("media", "");
        else{
            jo.put("media", this.media);
        }
        // There is no background key at all when the field is null.
        if (background != null) jo.put("background", background);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray2 = new JSONArray();
        // Null and empty like lists are treated alike and give {"error":true}. Three likers with
        // ids 2, 5 and 8 give {"error":false,"value":[2,5,8]}, each id taken in list order. getId
        // is called on each element, so the list must not contain null.
        if (this.users_likes == null || this.users_likes.isEmpty()) {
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
        // Sends 0 as the mood id when none is set.
        if (humeur == null) {
            jo.put("humeur", 0);
        } else {
            jo.put("humeur", this.humeur.getId());
        }
        jo.put("position", this.position);
        // Identifies the publisher by its blog id.
        jo.put("id_user_id_blog", this.publicataire.getId_blog());
        return jo;
    }
}
