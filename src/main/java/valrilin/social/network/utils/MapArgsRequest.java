/*
 * Builds the string-to-string parameter maps sent with server requests. Each map carries a "tag"
 * entry that names the operation, plus keys the server reads by name. User id and country come
 * from SessionManager.getValue(...).toString(), so a null session value throws
 * NullPointerException before any map is returned. Several builders take the current blog id from
 * static state on ActivityBlogProfilother or ActivityBlogProfil1, so they work only while that
 * activity holds its blog data. The getIdPublicataire helpers stand apart from the maps and read a
 * poster id from a feed item chosen by its feed type.
 */
package valrilin.social.network.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import valrilin.social.network.activity.ActivityBlogProfil1;
import valrilin.social.network.activity.ActivityBlogProfilother;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.BackgroundPublication;
import valrilin.social.network.model.BackgroundPublicationShare;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.Comment;
import valrilin.social.network.model.DescriptionNormal;
import valrilin.social.network.model.DescriptionShare;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePhotoBlog;
import valrilin.social.network.model.MultiplePicture;
import valrilin.social.network.model.MultiplePictureShare;
import valrilin.social.network.model.Publication;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationBlogDescription;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.PublicationShare;
import valrilin.social.network.model.UnderComment;

/**
 * Declared abstract and holding only static members, so it acts as a namespace of builders and
 * cannot be instantiated directly.
 */
public abstract class MapArgsRequest {
    /**
     * Private list-type codes that getMapForListBlogofUser compares against; outside callers must
     * pass these same numbers, since the constants themselves are not visible to them.
     */
    private static final int BLOGSUBSCRIBED = 1052;
    private static final int MYBLOG = 1051;

    /**
     * Ints become text through ""+value, while String getters go in as they are, so a null title,
     * description, style or colour is stored as a null value, which HashMap accepts.
     */
    public static Map<String, String> getMapForEditBlog(Blog blogedited) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tag", "updatepersonaliserblog");
        // id carries getId_blogPersonaliser(), sent as a key separate from id_blog.
        params.put("id",""+blogedited.getId_blogPersonaliser());
        params.put("id_blog", ""+blogedited.getId_blog());
        params.put("title", blogedited.getTitre());
        params.put("description", blogedited.getDescription());
        params.put("backgroud_style", blogedited.getBackgroundStyle());
        params.put("title_style", blogedited.getTitleStyle());
        params.put("title_font_style", blogedited.getTitleFontStyle());
        params.put("profil_pics_attr",""+blogedited.getProfilPicType());
        params.put("couverture_pics_style",""+blogedited.getCouverturePicVisibility());
        params.put("size_title",""+blogedited.getTitleSize());
        params.put("color_description",blogedited.getDescriptioncolor());
        params.put("accentuation",blogedited.getAccentuationcColor());
        params.put("title_visibility",""+blogedited.getTitleVisibility());
        params.put("profil_pic_visibility",""+blogedited.getProfilPicVisibility());

        return params;
    }

    /**
     * The blog id is read from the static ActivityBlogProfilother.getBlogData(), so a null there
     * throws NullPointerException; only the country code comes from the session.
     */
    public static Map<String, String> getMapForLastThreeBlogSubscriber(SessionManager session) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","getlistsubscriberthreelast");
        params.put("id_blog",""+ActivityBlogProfilother.getBlogData().getId_blog());
        params.put("code_pays",session.getValue("code_pays").toString());
        return params;
    }

    /**
     * Sends only the tag and the id of the blog currently held by ActivityBlogProfilother, with no
     * user or country.
     */
    public static Map<String, String> getMapForNbrAbonne() {
        Map<String,String>params=new HashMap<>();
        params.put("tag","nbrsubscribers");
        params.put("id_blog",""+ActivityBlogProfilother.getBlogData().getId_blog());
        return params;
    }



    /*Les données d'un blog donnée*/
    public static Map<String, String> getMapForgetBlog(String id_blog) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","getblog");
        params.put("id_blog",id_blog);
        return params;
    }



    /*recuperation de la liste des blogs personaliser de temoba*/
    public static Map<String, String> getMapForListBlogofUser(SessionManager session,int listType) {
        // If listType is neither MYBLOG nor BLOGSUBSCRIBED, no tag is put and the map holds only
        // id_user and code_pays. Example: listType 1051 gives tag getblogbyiduser, and 1052 gives
        // getblogsubcribbyiduser.
        Map<String,String> params=new HashMap<>();
        if(listType==MYBLOG){
            params.put("tag","getblogbyiduser");
        }
        else if(listType==BLOGSUBSCRIBED){
            params.put("tag","getblogsubcribbyiduser");
        }
        params.put("id_user",session.getValue("id_utilisateur").toString());
        params.put("code_pays",session.getValue("code_pays").toString());
        return params;
    }

    /**
     * Same keys as getMapForLastThreeBlogSubscriber under the full-list tag, with the blog again
     * taken from ActivityBlogProfilother.
     */
    public static Map<String, String> getMapListofSubscribers(SessionManager session) {
        Map<String,String>params=new HashMap<>();
               params.put("tag","getlistsubscriber");
               params.put("id_blog",""+ActivityBlogProfilother.getBlogData().getId_blog());
               params.put("code_pays",session.getValue("code_pays").toString());
        return params;
    }

    /**
     * Reads the blog id through ActivityBlogProfilother.getInstance().getIdblog(), unlike the
     * other builders on that activity, which go through getBlogData().
     */
    public static Map<String, String> ListinvitationBlogSubscrib(SessionManager session) {
        Map<String,String>params=new HashMap<>();
             params.put("tag","getlistinvitation");
             params.put("id_utilisateur",session.getValue("id_utilisateur").toString());
             params.put("id_blog",""+ActivityBlogProfilother.getInstance().getIdblog());
        return params;
    }
    /**
     * Sends the same tag and keys as ListinvitationBlogSubscrib; only the source of id_blog
     * differs, here the blog held by the ActivityBlogProfil1 instance.
     */
    public static Map<String, String> ListinvitationMyBlogSubscrib(SessionManager session) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","getlistinvitation");
        params.put("id_utilisateur",session.getValue("id_utilisateur").toString());
        params.put("id_blog",""+ActivityBlogProfil1.getInstance().getBlogData().getId_blog());
        return params;
    }
    /**
     * Same shape as ListinvitationMyBlogSubscrib, but under the admin-list tag.
     */
    public static Map<String, String> ListAdminInMyBlog(SessionManager session) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","getlistadmin");
        params.put("id_utilisateur",session.getValue("id_utilisateur").toString());
        params.put("id_blog",""+ActivityBlogProfil1.getInstance().getBlogData().getId_blog());
        return params;
    }

    /**
     * @param session is the main session of user
     * @param list is the list of users id
     * @return the params for inserting invitation in database of invitations
     * we send all the informations about invitations and the ids of the receivers as id_to */
    public static Map<String,String> insertInvitations(SessionManager session, String list) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","insertinvitations");
        params.put("id_from",session.getValue("id_utilisateur").toString());
        // nom_from joins the session's nom and prenom with one space, e.g. nom "X" and prenom "Y"
        // give "X Y".
        params.put("nom_from",session.getValue("nom").toString()+" "+session.getValue("prenom").toString());
        // The whole list string is sent as given under a single id_to key, with no splitting here.
        params.put("id_to",list);
        // The blog id travels under id_publication and is taken from the ActivityBlogProfil1
        // instance.
        params.put("id_publication", ""+ActivityBlogProfil1.getInstance().getBlogData().getId_blog());
        params.put("type","invitation_blog");
        params.put("categorie","blog");
        params.put("lu","0");
        // getDateTimeInstance uses the device's default locale and format styles, so the text of
        // date_notification depends on the device settings; it is taken at call time.
        params.put("date_notification",SimpleDateFormat.getDateTimeInstance().format(new Date()));
        return params;
    }


    /**
     * Identical to insertInvitations except for the tag; here id_to holds the single value passed
     * in as amisid.
     */
    public static Map<String,String> insertInvitationSubblog(SessionManager session, String amisid) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","insertinvitationsubblog");
        params.put("id_from",session.getValue("id_utilisateur").toString());
        params.put("nom_from",session.getValue("nom").toString()+" "+session.getValue("prenom").toString());
        params.put("id_to",amisid);
        params.put("id_publication", ""+ActivityBlogProfil1.getInstance().getBlogData().getId_blog());
        params.put("type","invitation_blog");
        params.put("categorie","blog");
        params.put("lu","0");
        params.put("date_notification",SimpleDateFormat.getDateTimeInstance().format(new Date()));
        return params;
    }

    /**
     * Overload that takes the blog id from the caller; the one-argument overload below takes it
     * from ActivityBlogProfil1 instead, and both send the same tag and keys.
     */
    public static Map<String,String> insertInvitationAdminblog(String amisid, int id_blog) {
        Map<String,String> params=new HashMap<>();
        params.put("tag","insertadminblog");
        params.put("id_blog", ""+id_blog);
        params.put("id_user",amisid);
        return params;
    }

    public static Map<String,String> insertInvitationAdminblog(String amisid) {
        Map<String,String> params=new HashMap<>();
        params.put("tag","insertadminblog");
        params.put("id_blog", ""+ActivityBlogProfil1.getInstance().getBlogData().getId_blog());
        params.put("id_user",amisid);
        return params;
    }


    /*Recuperation de la liste des blogs souscrient par le user connecter*/
    public static Map<String, String> getMapForListBlogSubscribofUser(SessionManager session,int listType) {
        // Delegates unchanged, so the same listType codes apply and an unknown code again leaves
        // the tag out.
        return getMapForListBlogofUser(session, listType);
    }

    /**
     * @param id_puborart is the id of publication or article
     * @param session is the main session of user
     * @return the params to request the list of comments for this publication or article
     */
    public static Map<String, String> getMapForListCommentsOfPublication(String id_puborart, SessionManager session) {
        // Serves publications and articles alike: the id goes under id_publication either way, and
        // the session user is added as id_user.
        Map<String,String>params=new HashMap<>();
        params.put("tag","getcommentsofpublication");
        params.put("id_publication",id_puborart);
        params.put("id_user",session.getValue("id_utilisateur").toString());
        return params;
    }

    /**
     * @param com the comment object which contains user informations
     * @param session the main session of user connected
     * @param object if it is a publication or article
     * @return the params for inserting the comment, with object sent as its type
     * example: if commenting on an article object = "article" etc...
     */
    public static Map<String, String> insertCommentBlog(Comment com, SessionManager session, String object){
        Map<String,String>params=new HashMap<>();
        params.put("tag","insertcomment");
        params.put("id_user",session.getValue("id_utilisateur").toString());
        // A top-level comment sends "0" here, whereas getMapForInsertUnderComment sends the same
        // tag with the parent comment id under this key.
        params.put("id_commentaire_principal","0");
        params.put("id_pub_art",com.getId_publication());
        params.put("nom_from",com.getNom_from());
        // The avatar comes from the session, while the displayed name and the content come from
        // the Comment.
        params.put("avatar",session.getValue("avatar").toString());
        params.put("contenu",com.getCommentaire());
        params.put("type",object);
        return params;
    }
    /**
     * @param id  is the id of comment which we put like on it
     * @param session is the main session of  user connected
     * @return the params connected with the comment and the user who put like
     */
    public static Map<String, String> getMapForlikeCommentBlogPuborArt(String id, SessionManager session) {
        // Likes and dislikes use the same two keys and differ only in tag; see
        // getMapForDislikeCommentBlog.
        Map<String,String>params=new HashMap<>();
        params.put("tag","likecomment");
        params.put("jaimetaire_com",session.getValue("id_utilisateur").toString());
        params.put("id_commentaire_aime",id);
        return params;
    }

    /**
     * @param amis is the user whose code_pays is sent, or null to use the user connected
     * @param session  is the main session of the user connected
     * @return the params which contain the encrypted tag and the code_pays
     */

    public static Map<String, String> getMapForListFriends(Amis amis, SessionManager session) {
        Map<String,String>params=new HashMap<>();
        // A fresh MCrypt is built on each call, and its encrypt output is hex-encoded by
        // MCrypt.bytesToHex before being used as the tag.
        MCrypt mcrypt = new MCrypt();
        /* Encrypt */
        String encryptedTag = "";
        // On failure the exception is only printed, and the map is still returned with encryptedTag at
        // its initial value.
        try {
            encryptedTag = MCrypt.bytesToHex( mcrypt.encrypt("getlistfriendswithpermission") );
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("tag",encryptedTag);
        // With a null amis the country code comes from the session; otherwise it is the friend's
        // getCode_pays() value, put as is.
        if (amis==null) {
            params.put("code_pays", session.getValue("code_pays").toString());
        }
        else{
            params.put("code_pays", amis.getCode_pays());
        }
        return params;
    }

    /**
     * @param id_comment is the id of comment which we delete it
     * @return the params which contain just the tag and the id of comment
     */
    public static Map<String, String> getMapForDeleteCommentBlog(String id_comment) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","deletecomment");
        params.put("id_commentaire",id_comment);
        return params;
    }



    /**
     * @param undercomment the comment object which contains user informations
     * @return the params for inserting the answer to a comment, with the type of the object
     * example: if commenting on an article type = "article" etc...
     */
    public static Map<String, String> getMapForInsertUnderComment(UnderComment undercomment) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","insertcomment");
        params.put("id_user", undercomment.getId_repondeur());
        params.put("id_commentaire_principal", undercomment.getId_commentaire());
        params.put("id_pub_art",undercomment.getId_publication());
        params.put("nom_from",undercomment.getNom_repondeur());
        params.put("avatar",undercomment.getAvatar());
        params.put("contenu",undercomment.getReponse());
        params.put("type",undercomment.getType());
        return params;
    }



    /**
     * @param session is the main session of user connected
     * @param id_comment is the comment which we remove the like from
     * @return the params connected with the comment and the user who removes the like
     */
    public static Map<String, String> getMapForDislikeCommentBlog(SessionManager session, String id_comment) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","dislikecomment");
        params.put("jaimetaire_com",session.getValue("id_utilisateur").toString());
        params.put("id_commentaire_aime",id_comment);
        return params;
    }

    /**
     * The tag is the caller's what, so one builder serves both like and dislike requests;
     * id_blogueur is filled from getId_admin().
     */
    public static Map<String,String>getMapForLikeORDislikePublicationBlogPuborArt(Publication feed,SessionManager sessionManager,String what){
        Map<String,String>params=new HashMap<>();
        params.put("tag",what);
        params.put("id_jaimeataire",sessionManager.getValue("id_utilisateur").toString());
        params.put("id_pub_aimee",""+feed.getId_publication());
        params.put("id_blog",""+feed.getId_blog());
        params.put("id_blogueur",feed.getId_admin());
        // Any getType1() other than exactly "publication" (case-sensitive) is sent as article; a
        // null type throws NullPointerException here.
        if(feed.getType1().equals("publication")){
            params.put("type_pub","publication");
        }
        else{
            params.put("type_pub","article");
        }
        return params;
    }


    /**
     * Same keys as the Publication-based builder above, but every value is passed in, and the kind
     * is chosen from a feed type code instead of a type string.
     */
    public static Map<String,String>getMapForLikeORDislikePublicationBlogPublicationorArticle(String what,String id_jaimeatair,int id_pub, String id_blog,String id_blogueur,int objectType){
        Map<String,String>params=new HashMap<>();
        params.put("tag",what);
        params.put("id_jaimeataire",id_jaimeatair);
        params.put("id_pub_aimee",""+id_pub);
        params.put("id_blog",id_blog);
        params.put("id_blogueur",id_blogueur);
        // FEED_BLOG_NORMAL selects publication and every other value selects article.
        if(objectType==FeedItem.FEED_BLOG_NORMAL){
            params.put("type_pub","publication");
        }
        else{
            params.put("type_pub","article");
        }
        return params;
    }



    /**
     * The three heart-stroke builders differ in tag and in whose id goes in id_user; this one
     * sends the session user under the profile-blog tag, with the offset as text in off.
     */
    public static Map<String, String> getMapForHeartStrokePublication(int off, SessionManager session) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","getlistpublicationheartstrokeforprofilblog");
        params.put("id_user",session.getValue("id_utilisateur").toString());
        params.put("off",""+off);
        return params;
    }

    /**
     * Uses a different tag and adds id_amis, so both the viewed friend and the session user reach
     * the server.
     */
    public static Map<String, String> getMapForHeartStrokePublication(int off, String id, SessionManager session) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","getlistpublicationheartstrokeforprofilblogforprofil");
        params.put("id_amis",id);
        params.put("id_user",session.getValue("id_utilisateur").toString());
        params.put("off",""+off);
        return params;
    }

    /**
     * Sends the same tag as the session overload above, but id_user is the owner of the blog held
     * by ActivityBlogProfilother, not the logged-in user.
     */
    public static Map<String, String> getMapForHeartStrokePublicationProfilOther(int off) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","getlistpublicationheartstrokeforprofilblog");
        params.put("id_user",""+ActivityBlogProfilother.getBlogData().getId_user());
        params.put("off",""+off);
        return params;
    }

    /**
     * The blog id is passed in; the session user goes under id_user and the offset under off.
     */
    public static Map<String, String> getMapForListBlogPublication(int offset, SessionManager session, int id_blog) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","getlistpublicationarticleforprofilblog");
        params.put("id_blog",""+id_blog);
        params.put("id_user",session.getValue("id_utilisateur").toString());
        params.put("off",""+offset);
        return params;
    }

    /**
     * Subscribes the session user to blog b, identified by b.getId_blog().
     */
    public static Map<String, String> getMapForAddSubscriber(Blog b, SessionManager session) {
        Map<String,String>params=new HashMap<>();
        params.put("tag","tosubscrib");
        params.put("id_blog",""+b.getId_blog());
        params.put("id_utilisateur",session.getValue("id_utilisateur").toString());
        return params;
    }

    public static Map<String, String> getMapForGetJournal(Amis amis, SessionManager sessionManager, int nb_pub) {
        Map<String,String>params=new HashMap<>();
        // The tag is encrypted with Utils.crypt rather than the MCrypt path used in
        // getMapForListFriends.
        params.put("tag",Utils.crypt("getjournal"));
        // With a null amis, both col1 and col2 are the session user and bool is "1". With a
        // friend, col1 is the friend's id, col2 is the session user, and no bool key is sent.
        if(amis==null){
            params.put("col1",sessionManager.getValue("id_utilisateur").toString());
            params.put("col2",sessionManager.getValue("id_utilisateur").toString());
            params.put("bool","1");
        }
        else {
            params.put("col1", amis.getId());
            params.put("col2", sessionManager.getValue("id_utilisateur").toString());
        }
        params.put("off",""+nb_pub);
        return params;
    }


    /**
     * Only the four share feed types are matched; each cast item's publisher getId() is turned
     * into text with String.valueOf. Any other type returns "". Any exception, such as a failed
     * cast, a null publisher or a null feedItem, is caught and also leaves "".
     */
    public static String getIdPublicataireShare(FeedItem feedItem) {
        String res="";
        try{
            if(feedItem.getFeedType()==FeedItem.FEED_BACKGROUND_SHARE){
                res=String.valueOf(((BackgroundPublicationShare)feedItem).getPublicataire().getId());
            }
            else if(feedItem.getFeedType()==FeedItem.FEED_DESCRIPTION_SHARE){
                res=String.valueOf(((DescriptionShare)feedItem).getPublicataire().getId());
            }
            else if(feedItem.getFeedType()==FeedItem.FEED_PUBLICATION_SHARE){
                res=String.valueOf(((PublicationShare)feedItem).getPublicataire().getId());
            }
            else if(feedItem.getFeedType()==FeedItem.FEED_MULTIPLE_PHOTO_SHARE){
                res=String.valueOf(((MultiplePictureShare)feedItem).getPublicataire().getId());
            }
        }catch(Exception e){}
        return res;
    }

    /**
     * Blog counterpart of getIdPublicataireShare: it matches the four blog feed types and reads
     * getId_user() from the publisher, falling back to "" for any other type or any exception.
     */
    public static String getIdPublicataireBlog(FeedItem feedItem) {
        String res="";
        try{
            if(feedItem.getFeedType()==FeedItem.FEED_ARTICLE_NORMAL){
                res=String.valueOf(((ArticleBlog)feedItem).getPublicataire().getId_user());
            }
            else if(feedItem.getFeedType()==FeedItem.FEED_BLOG_NORMAL){
                res=String.valueOf(((PublicationBlog)feedItem).getPublicataire().getId_user());
            }
            else if(feedItem.getFeedType()==FeedItem.FEED_BLOG_MULTIPLE_PHOTO){
                res=String.valueOf(((MultiplePhotoBlog)feedItem).getPublicataire().getId_user());
            }
            else if(feedItem.getFeedType()==FeedItem.FEED_BLOG_DESCRIPTION_NORMAL){
                res=String.valueOf(((PublicationBlogDescription)feedItem).getPublicataire().getId_user());
            }
        }catch(Exception e){}
        return res;
    }

    /**
     * Matches the four non-shared feed types and returns the publisher's getId() as text, or ""
     * for any other type or exception.
     */
    public static String getIdPublicataire(FeedItem feedItem) {
        String res="";
        try{
            if(feedItem.getFeedType()==FeedItem.FEED_BACKGROUND_NORMAL){
                res=String.valueOf(((BackgroundPublication)feedItem).getPublicataire().getId());
            }
            else if(feedItem.getFeedType()==FeedItem.FEED_DESCRIPTION_NORMAL){
                res=String.valueOf(((DescriptionNormal)feedItem).getPublicataire().getId());
            }
            else if(feedItem.getFeedType()==FeedItem.FEED_PUBLICATION_NORMAL){
                res=String.valueOf(((PublicationNormal)feedItem).getPublicataire().getId());
            }
            else if(feedItem.getFeedType()==FeedItem.FEED_MULTIPLE_PHOTO){
                res=String.valueOf(((MultiplePicture)feedItem).getPublicataire().getId());
            }
        }catch(Exception e){}
        return res;
    }

    /**
     * Mirrors getMapForLikeORDislikePublicationBlogPublicationorArticle with sharer keys:
     * FEED_BLOG_NORMAL gives type_pub publication, and any other object code gives article.
     */
    public static Map<String, String> getMapForSharePublicationBlogPublicationorArticle(String what, String id_user, int id_pub, String id_blog, String id_blogueur, int object) {
        Map<String,String>params=new HashMap<>();
        params.put("tag",what);
        params.put("id_partageataire",id_user);
        params.put("id_pub_partagee",""+id_pub);
        params.put("id_blog",id_blog);
        params.put("id_blogueur",id_blogueur);
        if(object==FeedItem.FEED_BLOG_NORMAL){
            params.put("type_pub","publication");
        }
        else{
            params.put("type_pub","article");
        }
        return params;
    }
}
