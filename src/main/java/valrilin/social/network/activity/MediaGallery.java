/*
 * Builds full picture URLs for a multi-picture feed item, collects display options through chained
 * setters, and hands everything to MediaGalleryActivity as intent extras in show(). Builder is the
 * only way to get an instance, so it must come first. The setters can then be called in any order,
 * and show() reads whatever they stored.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import java.util.ArrayList;

import valrilin.social.network.model.FeedItem;
import valrilin.social.network.model.MultiplePhotoBlog;
import valrilin.social.network.model.MultiplePhotoBlogShare;
import valrilin.social.network.model.MultiplePicture;
import valrilin.social.network.utils.Constants;
import valrilin.social.network.volley.ConfigURL;

/**
 * Opens the pictures of a multi-picture post full screen in MediaGalleryActivity:
 * MediaGallery.Builder(context, feed).title(..).backgroundColor(..).placeHolder(..)
 * .selectedImagePosition(..).show(). Wall posts take their pictures from the publisher's
 * "publications" folder, blog posts from the blog's folder.
 */
public class MediaGallery {

    private final Context mContext;
    private final ArrayList<String> mImages;
    private String mTitle;
    /**
     * -1 marks the colour and placeholder as unset. show() passes it through unchanged, and the
     * activity skips the background colour when it sees -1.
     */
    private int mBackgroundColor = -1;
    private int mPlaceHolder = -1;
    /**
     * Defaults to 0, the first picture. The activity clamps values that are out of range.
     */
    private int mSelectedImagePosition;

    private MediaGallery(Context context, ArrayList<String> images) {
        mContext = context;
        mImages = images;
    }

    /**
     * Each media name becomes a full URL, in list order. For example, publisher id 12 with media
     * "a.jpg" gives URL_USER_FOLDER + "12/publications/a.jpg". A feed of any other type yields an
     * empty list, and the activity then closes at once.
     */
    public static MediaGallery Builder(Context context, FeedItem feed) {
        ArrayList<String> images = new ArrayList<>();
        if (feed instanceof MultiplePicture) {
            MultiplePicture picture = (MultiplePicture) feed;
            for (String media : picture.getMediaList()) {
                images.add(ConfigURL.URL_USER_FOLDER + picture.getPublicataire().getId() + "/publications/" + media);
            }
        } else if (feed instanceof MultiplePhotoBlog) {
            MultiplePhotoBlog photo = (MultiplePhotoBlog) feed;
            for (String media : photo.getMediaList()) {
                images.add(ConfigURL.URL_BLOG_FOLDER + photo.getPublicataire().getId_blog() + "/" + media);
            }
        } else if (feed instanceof MultiplePhotoBlogShare) {
            MultiplePhotoBlogShare photo = (MultiplePhotoBlogShare) feed;
            for (String media : photo.getMediaList()) {
                images.add(ConfigURL.URL_BLOG_FOLDER + photo.getPublicataire().getId_blog() + "/" + media);
            }
        }
        return new MediaGallery(context, images);
    }

    public MediaGallery title(String title) {
        mTitle = title;
        return this;
    }

    public MediaGallery backgroundColor(@ColorRes int color) {
        mBackgroundColor = color;
        return this;
    }

    public MediaGallery placeHolder(@DrawableRes int placeHolder) {
        mPlaceHolder = placeHolder;
        return this;
    }

    public MediaGallery selectedImagePosition(int position) {
        mSelectedImagePosition = position;
        return this;
    }

    public void show() {
        Intent intent = new Intent(mContext, MediaGalleryActivity.class);
        intent.putStringArrayListExtra(Constants.IMAGES, mImages);
        intent.putExtra(Constants.TITLE, mTitle);
        intent.putExtra(Constants.BACKGROUND_COLOR, mBackgroundColor);
        intent.putExtra(Constants.PLACE_HOLDER, mPlaceHolder);
        intent.putExtra(Constants.SELECTED_IMAGE_POSITION, mSelectedImagePosition);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, such as an application context.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
