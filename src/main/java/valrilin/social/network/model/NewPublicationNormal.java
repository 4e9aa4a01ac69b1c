/*
 * Holds one newly published post for the feed: its counters for likes, shares, comments and media,
 * its text and media reference, its author, background, mood and position, and an upload progress
 * value. The constructor tags it both as a feed item for SearchItem-based lists and as a
 * new-publication feed entry, so code that switches on getType1 or getFeedType can tell it apart.
 * Nearly every accessor just stores or returns a field, with no checks and no copies.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

import valrilin.social.network.inter.PublicataireImpl;

public class NewPublicationNormal extends FeedItem  implements PublicataireImpl<Amis> {

    private String media;
    private int id;
    private int nb_likes;
    private int nb_shares;
    private int nb_comments;
    private int nb_media;
    private String description;
    private String permission;
    private String type;
    /**
     * Filled only by setUsers_likes, which keeps the caller's list reference, so later changes to
     * that list show through getUsers_likes; null until set.
     */
    private ArrayList<Amis> user_liske_list;
    private boolean liked;

    private String date_creation;
    private Background background;
    private Amis publicataire;
    private String delai;
    /**
     * Starts as FEED_NEW_PUBLICATION from the constructor; setFeedType can replace it with any
     * int.
     */
    private int feed_type;
    private String position;
    private Humeur humeur;
    /**
     * Starts at 0 and is never clamped, so setProgress accepts negative or very large values as
     * given.
     */
    private int progress = 0;



    /**
     * Sets two separate type tags: setType1 marks the object as a feed item among SearchItem
     * values, while feed_type picks the kind of feed entry.
     */
    public NewPublicationNormal() {
        setType1(SearchItem.FEEDITEM);
        feed_type = FeedItem.FEED_NEW_PUBLICATION;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Humeur getHumeur() {
        return humeur;
    }

    public void setHumeur(Humeur humeur) {
        this.humeur = humeur;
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
        return user_liske_list;
    }

    @Override
    public void setUsers_likes(ArrayList<Amis> users_likes) {

        this.user_liske_list = users_likes;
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
     * No share id is kept here: this always returns 0, and the matching setter ignores its
     * argument.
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
        this.feed_type = typeFeed;
    }

    @Override
    public int getFeedType() {
        return feed_type;
    }

    @Override
    public Amis getPublicataire() {
        return publicataire;
    }

    /**
     * Stores the author reference itself, so getPublicataire hands back the very same object.
     */
    @Override
    public void setPublicataire(Amis item) {
        this.publicataire = item;

    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public String getDelai() {
        return delai;
    }

    public void setDelai(String delai) {
        this.delai = delai;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
