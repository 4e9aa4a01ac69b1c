/*
 * Turns one JSON record from a feed or search result into a SearchItem by reading its integer
 * type1 and handing the whole object to the matching JSONUtils parser. Post kinds come in normal
 * and shared pairs, each with its own parser, while the two records that are not posts use
 * SearchItem codes. Any failure ends in a null result, whether type1 is missing, its code is
 * unknown or a parser throws, so callers must check for null.
 */
package valrilin.social.network.factory;

import android.content.Context;

import org.json.JSONObject;

import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.utils.JSONUtils;
import valrilin.social.network.volley.AppController;

public class FeedItemFactory {

    /**
     * Set by the first getInstance call; getFeed is static and does not use it.
     */
    private static FeedItemFactory instance = null;

    public static FeedItemFactory getInstance() {
        if (instance == null) {
            instance = new FeedItemFactory();
        }
        return instance;
    }

    /**
     * A null Jobj makes getInt throw, which the catch below absorbs, so the result is then null.
     * The context argument is overwritten before use, so null is accepted there.
     */
    public static SearchItem getFeed(JSONObject Jobj, Context context) {

        SearchItem item = null;
        // The application context is always used, whatever context is passed in
        context = AppController.getInstance().getApplicationContext();

        try {

            // getInt also accepts a numeric string such as "7" and throws JSONException when the
            // key is absent or its value is not a number.
            int type1 = Jobj.getInt("type1");

            // Case labels are compile-time constants, so all FeedItem and SearchItem codes used
            // here must differ. A code that matches no case leaves item null.
            switch (type1) {
                case FeedItem.FEED_BACKGROUND_NORMAL: {
                    // Background NORMAL
                    item = JSONUtils.fetchBackgroundNormal(Jobj, context);
                    break;
                }
                case FeedItem.FEED_BACKGROUND_SHARE: {
                    // Background SHARED
                    item = JSONUtils.fetchBackgroundShare(Jobj, context);
                    break;
                }
                case FeedItem.FEED_DESCRIPTION_NORMAL: {
                    // DESCRIPTION NORMAL
                    item = JSONUtils.fetchDescriptionNormal(Jobj, context);
                    break;
                }
                case FeedItem.FEED_DESCRIPTION_SHARE: {
                    // DESCRIPTION SHARED
                    item = JSONUtils.fetchDescriptionShare(Jobj, context);
                    break;
                }
                case FeedItem.FEED_PUBLICATION_NORMAL: {
                    // PUBLICATION NORMAL
                    item = JSONUtils.fetchPublicationNormal(Jobj, context);
                    break;
                }
                case FeedItem.FEED_PUBLICATION_SHARE: {
                    // PUBLICATION SHARED
                    item = JSONUtils.fetchPublicationShare(Jobj, context);
                    break;
                }
                case FeedItem.FEED_BLOG_NORMAL: {
                    // PUBLICATION BLOG NORMAL
                    item = JSONUtils.fetchPublicationBlogNormal(Jobj, context);
                    break;
                }
                case FeedItem.FEED_BLOG_SHARE: {
                    // PUBLICATION BLOG SHARED
                    item = JSONUtils.fetchPublicationBlogShare(Jobj, context);
                    break;
                }
                case FeedItem.FEED_ARTICLE_NORMAL: {
                    // ARTICLE BLOG NORMAL
                    item = JSONUtils.fetchArticleBlogNormal(Jobj, context);
                    break;
                }
                case FeedItem.FEED_ARTICLE_SHARE: {
                    // ARTICLE BLOG SHARED
                    item = JSONUtils.fetchArticleBlogShare(Jobj, context);
                    break;
                }
                case FeedItem.FEED_MULTIPLE_PHOTO: {
                    // PUBLICATION MULTIPLE PICTURE NORMAL
                    item = JSONUtils.fetchPublicationMultiplePictureNormal(Jobj, context);
                    break;
                }
                case FeedItem.FEED_MULTIPLE_PHOTO_SHARE: {
                    // PUBLICATION MULTIPLE PICTURE SHARE
                    item = JSONUtils.fetchPublicationMultiplePictureShare(Jobj, context);
                    break;
                }
                // Blog descriptions have their own pair of codes, separate from the plain
                // description codes above, and each code is routed to its own parser.
                case FeedItem.FEED_BLOG_DESCRIPTION_NORMAL: {
                    // DESCRIPTION BLOG NORMAL
                    item = JSONUtils.fetchDescriptionBlogNormal(Jobj, context);
                    break;
                }
                case FeedItem.FEED_BLOG_DESCRIPTION_NORMAL_SHARE: {
                    //DESCRIPTION BLOG SHARED
                    item = JSONUtils.fetchDescriptionBlogShare(Jobj, context);
                    break;
                }
                case FeedItem.FEED_BLOG_MULTIPLE_PHOTO: {
                    // BLOG PUBLICATION MULTIPLE PICTURE NORMAL
                    item = JSONUtils.fetchBlogPublicationMultiplePictureNormal(Jobj, context);
                    break;
                }
                case FeedItem.FEED_BLOG_MULTIPLE_PHOTO_SHARE: {
                    // BLOG PUBLICATION MULTIPLE PICTURE SHARE
                    item = JSONUtils.fetchBlogPublicationMultiplePictureShare(Jobj, context);
                    break;
                }
                // SearchItem.AMIS is the same value UserFactory.getAmisFromJSON stores as type1, so
                // the two must change together. This parser and the SearchItem.BLOG one take no
                // context.
                case SearchItem.AMIS: {
                    // AMI
                    item = JSONUtils.fetchAmis(Jobj);
                    break;
                }
                case SearchItem.BLOG: {
                    // BLOG
                    item = JSONUtils.fetchBlog(Jobj);
                    break;
                }
            }
        } catch (Exception e) {

        }

        // Reached both after a successful parse and after a caught exception.
        return item;
    }

}
