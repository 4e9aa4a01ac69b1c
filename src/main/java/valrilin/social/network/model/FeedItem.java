/*
 * The abstract base of every feed entry, itself a SearchItem and Serializable. It declares the int
 * codes that name kinds of feed rows and the accessors each concrete entry must supply for ids,
 * counters, text, media, date, likes and feed type. Its one concrete method, undoLike, works only
 * through those abstract accessors. Because of that, it behaves the same on any subclass that
 * stores its like state and count.
 */
package valrilin.social.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class FeedItem extends SearchItem implements Serializable {

	/**
	 * Codes 0 to 15 pair each content kind as a normal variant on the even value and a share
	 * variant on the next odd one; 124, 125, 129, 999 and 3709 lie outside that range.
	 */
	public static final int FEED_NEW_USER = 129;
	public static final int NOMOREPUBLICATION = 999;
	public static final int NOPUBLICATION = 3709;
	public static final int PROGRESSBARVIEW = 125;
	public static final int FEED_BACKGROUND_NORMAL = 0;
	public static final int FEED_BACKGROUND_SHARE = 1;
	public static final int FEED_DESCRIPTION_NORMAL = 2;
	public static final int FEED_DESCRIPTION_SHARE = 3;
	public static final int FEED_PUBLICATION_NORMAL = 4;
	public static final int FEED_PUBLICATION_SHARE = 5;
	public static final int FEED_BLOG_NORMAL = 6;
	public static final int FEED_BLOG_SHARE = 7;
	public static final int FEED_ARTICLE_NORMAL = 8;
	public static final int FEED_ARTICLE_SHARE = 9;
	public static final int FEED_MULTIPLE_PHOTO = 10;
	public static final int FEED_MULTIPLE_PHOTO_SHARE = 11;
	public static final int FEED_BLOG_DESCRIPTION_NORMAL = 12;
	public static final int FEED_BLOG_DESCRIPTION_NORMAL_SHARE = 13;
	public static final int FEED_BLOG_MULTIPLE_PHOTO = 14;
	public static final int FEED_BLOG_MULTIPLE_PHOTO_SHARE = 15;
	public static final int FEED_NEW_PUBLICATION = 124;

	public FeedItem() {
	}

	/**
	 * A subclass may back these with real fields or with no-ops, as the description posts do for
	 * id_Partage and media.
	 */
	public abstract int getId();

	public abstract void setId(int id);

	public abstract int getId_Partage();

	public abstract void setId_Partage(int id);

	public abstract int getNb_likes();

	public abstract void setNb_likes(int nb_likes);

	public abstract int getNb_shares();

	public abstract void setNb_shares(int nb_shares);

	public abstract int getNb_comments();

	public abstract void setNb_comments(int nb_comments);

	public abstract int getNb_media();

	public abstract void setNb_media(int nb_media);

	public abstract String getDescription();

	public abstract void setDescription(String description);

	public abstract String getMedia();

	public abstract void setMedia(String media);

	public abstract void setUsers_likes(ArrayList<Amis> users_likes);

	public abstract void setLiked(boolean liked);

	public abstract void setDate_creation(String date_creation);

	public abstract String getDate_creation();

	public abstract ArrayList<Amis> getUsers_likes();

	public abstract boolean isLiked();

	public abstract int getFeedType();

	public abstract void setFeedType(int typeFeed);

	/**
	 * Takes back a like or unlike that the server did not record: the state flips back and the
	 * count follows it.
	 */
	public void undoLike() {
		// The state is flipped first and the count is then adjusted from the new state: liked with
		// 5 likes becomes not liked with 4, and not liked with 5 becomes liked with 6.
		setLiked(!isLiked());
		setNb_likes(getNb_likes() + (isLiked() ? 1 : -1));
	}

}
