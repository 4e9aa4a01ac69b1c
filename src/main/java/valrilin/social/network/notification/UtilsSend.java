/*
 * Sends a notification to a post's author when the logged-in user comments on it, by emitting a
 * JSON payload on the "commentaire" socket event. sendCommentNotification reads the current user
 * id from the session, casts the feed item to the class matching its feed type, and sends nothing
 * when that user is the author or when the type has no case. Each payload carries code (the
 * recipient), tag, id_pub, id_user and the item's own toJSON() form. send fetches the shared
 * socket from AppController on every call and emits the payload if a socket exists.
 */
package valrilin.social.network.notification;

import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.ArticleBlog;
import valrilin.social.network.model.BackgroundPublication;
import valrilin.social.network.model.BackgroundPublicationShare;
import valrilin.social.network.model.DescriptionNormal;
import valrilin.social.network.model.DescriptionShare;
import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePicture;
import valrilin.social.network.model.MultiplePictureShare;
import valrilin.social.network.model.PublicationBlog;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.PublicationShare;
import valrilin.social.network.volley.AppController;

public final class UtilsSend {
    /**
     * The item's runtime class must match the class for its feed type, or the cast throws
     * ClassCastException; a JSONException from put or toJSON stops the method before send is
     * reached.
     */
    public static void sendCommentNotification(FeedItem feed_item) throws JSONException{
        // The session is read at call time, so id_utilisateur is the user logged in when the
        // comment is sent.
        SessionManager sm = AppController.getInstance().getSession();

        // feed type codes: 0 background, 1 background share, 2 description, 3 description share,
        // 4 publication, 5 publication share, 6 blog publication, 8 blog article,
        // 10 multiple picture, 11 multiple picture share
        switch (feed_item.getFeedType())
        {
            case FeedItem.FEED_BACKGROUND_NORMAL:
                BackgroundPublication background_publication = (BackgroundPublication) feed_item;
                // The session id as text is compared with the author's id; a match means the
                // commenter wrote the post, so no notification is built.
                if (!(sm.getValue("id_utilisateur").toString().equals(background_publication.getPublicataire().getId())))
                {
                    JSONObject j = new JSONObject();
                    // code names the recipient, here the post author's id; tag comment_normal
                    // marks an original post as opposed to a share.
                    j.put("code", background_publication.getPublicataire().getId());
                    j.put("tag", "comment_normal");
                    j.put("id_pub", background_publication.getId());
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json", background_publication.toJSON());

                    // Every branch that builds a payload emits it on the same commentaire event;
                    // only the field values differ.
                    send("commentaire", j);
                }
                break;
            case FeedItem.FEED_BACKGROUND_SHARE:
                // Shared items use tag comment_share; the recipient is the publicataire returned
                // by the share object itself.
                BackgroundPublicationShare background_publication_share = (BackgroundPublicationShare) feed_item;
                if (!(sm.getValue("id_utilisateur").toString().equals(background_publication_share.getPublicataire().getId())))
                {
                    JSONObject j = new JSONObject();
                    j.put("code", background_publication_share.getPublicataire().getId());
                    j.put("tag", "comment_share");
                    j.put("id_pub",background_publication_share.getId());
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json", background_publication_share.toJSON());

                    send("commentaire", j);
                }
                break;
            case FeedItem.FEED_DESCRIPTION_NORMAL:
                // Descriptions follow the same author check and payload as background posts.
                DescriptionNormal description_normal = (DescriptionNormal) feed_item;
                if (!(sm.getValue("id_utilisateur").toString().equals(description_normal.getPublicataire().getId())))
                {
                    JSONObject j = new JSONObject();
                    j.put("code", description_normal.getPublicataire().getId());
                    j.put("tag", "comment_normal");
                    j.put("id_pub", description_normal.getId());
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json",description_normal.toJSON());

                    send("commentaire", j);
                }
                break;
            case FeedItem.FEED_DESCRIPTION_SHARE:
                DescriptionShare description_share = (DescriptionShare) feed_item;
                if (!(sm.getValue("id_utilisateur").toString().equals(description_share.getPublicataire().getId())))
                {
                    JSONObject j = new JSONObject();
                    // tag is put before code here, which changes nothing: JSONObject keys carry no
                    // order.
                    j.put("tag", "comment_share");
                    j.put("code", description_share.getPublicataire().getId());
                    j.put("id_pub", description_share.getId());
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json",description_share.toJSON());

                    send("commentaire", j);
                }
                break;
            // Standard publications use the same payload as background posts, with the author's id
            // from getPublicataire().getId().
            case FeedItem.FEED_PUBLICATION_NORMAL:
                PublicationNormal publication_normale = (PublicationNormal) feed_item;
                if (!(sm.getValue("id_utilisateur").toString().equals(publication_normale.getPublicataire().getId())))
                {
                    JSONObject j = new JSONObject();
                    j.put("code", publication_normale.getPublicataire().getId());
                    j.put("tag", "comment_normal");
                    j.put("id_pub", publication_normale.getId());
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json", publication_normale.toJSON());

                    send("commentaire", j);
                }
                break;
            case FeedItem.FEED_PUBLICATION_SHARE:
                PublicationShare publication_share = (PublicationShare) feed_item;
                if (!(sm.getValue("id_utilisateur").toString().equals(publication_share.getPublicataire().getId())))
                {
                    JSONObject j = new JSONObject();
                    j.put("code", publication_share.getPublicataire().getId());
                    j.put("tag", "comment_share");
                    j.put("id_pub", publication_share.getId());
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json",publication_share.toJSON());

                    send("commentaire", j);
                }
                break;
            case FeedItem.FEED_BLOG_NORMAL:
                PublicationBlog publication_blog = (PublicationBlog) feed_item;
                // Blog items check authorship against getId_user(), converted with String.valueOf
                // so text is compared with text, but the payload below is addressed to the blog's
                // id rather than the user's.
                if (!(sm.getValue("id_utilisateur").toString().equals(String.valueOf(publication_blog.getPublicataire().getId_user()))))
                {
                    JSONObject j = new JSONObject();
                    j.put("code", publication_blog.getPublicataire().getId_blog());
                    j.put("tag", "comment_blog");
                    j.put("id_pub", publication_blog.getId());
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json",publication_blog.toJSON());

                    send("commentaire", j);
                }
                break;
            case FeedItem.FEED_ARTICLE_NORMAL:
                // Articles reuse tag comment_blog, so only id_pub and json distinguish them from
                // blog publications in the payload.
                ArticleBlog article_blog = (ArticleBlog) feed_item;
                if (!(sm.getValue("id_utilisateur").toString().equals(String.valueOf(article_blog.getPublicataire().getId_user()))))
                {
                    JSONObject j = new JSONObject();
                    j.put("code", article_blog.getPublicataire().getId_blog());
                    j.put("tag", "comment_blog");
                    j.put("id_pub", article_blog.getId());
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json", article_blog.toJSON());

                    send("commentaire", j);
                }
                break;
            case FeedItem.FEED_MULTIPLE_PHOTO:
                // Multi-picture posts follow the normal pattern; putting id_pub before tag has no
                // effect on the payload.
                MultiplePicture multiple_picture = (MultiplePicture) feed_item;

                if (!(sm.getValue("id_utilisateur").toString().equals(multiple_picture.getPublicataire().getId()))) {
                    JSONObject j = new JSONObject();
                    j.put("code", multiple_picture.getPublicataire().getId());
                    j.put("id_pub", multiple_picture.getId());
                    j.put("tag", "comment_normal");
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json",multiple_picture.toJSON());

                    send("commentaire",j);
                    }
                break;
            case FeedItem.FEED_MULTIPLE_PHOTO_SHARE:
                MultiplePictureShare multiple_picture_share = (MultiplePictureShare) feed_item;
                // Shared multi-picture posts use tag comment_share like the other shares.
                if (!(sm.getValue("id_utilisateur").toString().equals(multiple_picture_share.getPublicataire().getId()))) {
                    JSONObject j = new JSONObject();
                    j.put("code", multiple_picture_share.getPublicataire().getId());
                    j.put("tag", "comment_share");
                    j.put("id_pub", multiple_picture_share.getId());
                    j.put("id_user", sm.getValue("id_utilisateur").toString());
                    j.put("json", multiple_picture_share.toJSON());

                    send("commentaire",j);
                    }
                break;
        }
    }

    public static void sendInvitationNotification(){

    }
    /**
     * The socket is fetched anew on each call; if AppController has none, the event is dropped
     * without notice, and any exception from emit is printed rather than thrown, so callers cannot
     * tell whether the payload left.
     */
    public static void send(String endpoint , JSONObject their_crafted_json )
    {
        Socket mSocket = AppController.getInstance().getmSocket();
        if (mSocket != null) {
            try {
                // The endpoint is used as the event name and the JSONObject as its single
                // argument.
                mSocket.emit(endpoint, their_crafted_json);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
