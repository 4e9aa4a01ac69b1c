/*
 * Feed entry for a shared blog article: the same article state as ArticleBlog, plus the id of the
 * share itself. It fills the FeedItem accessors directly from its fields, including a real share
 * id, and exposes the publishing Blog through PublicataireImpl.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

import valrilin.social.network.inter.PublicataireImpl;

public class ArticleBlogShare extends FeedItem implements PublicataireImpl<Blog> {
    private int id;
    /**
     * Share identifier, kept apart from id and returned by getId_Partage; ArticleBlog has no such
     * field and always reports 0.
     */
    private int id_partage;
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
    /**
     * Stored as given by setFeedType; separate from the type1 value set in the constructor.
     */
    private int feedType;
    private Humeur humeur;
    /**
     * setPublicataire replaces this by reference, so later changes to the passed Blog show through
     * here.
     */
    private Blog publicataire;

    /**
     * Starts with an empty Blog so getPublicataire is non-null before any setPublicataire call,
     * and marks the item as FEEDITEM.
     */
    public ArticleBlogShare() {
        publicataire = new Blog();
        // blog item type
        setType1(SearchItem.FEEDITEM);
    }



    /**
     * Returns the stored share id, which stays 0 until setId_Partage is called.
     */
    @Override
    public int getId_Partage() {
        return id_partage;
    }

    @Override
    public void setId_Partage(int id) {
        this.id_partage=id;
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

}
