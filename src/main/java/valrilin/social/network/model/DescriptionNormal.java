/*
 * A plain description post in the feed: counters, text, creation time, position, mood, author and
 * the users who liked it, each in its own field behind the FeedItem accessors. The media and
 * share-id accessors keep no state, so one of these posts never carries media or a share id.
 * toJSON turns the fields into one flat org.json object. The author must be set with
 * setPublicataire before toJSON is called, because its id is read without a null check.
 */
package valrilin.social.network.model;

import io.socket.utf8.UTF8;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class DescriptionNormal extends FeedItem implements PublicataireImpl<Amis> {

	/**
	 * feed_type is written twice by toJSON, under "feed_type" and again under "type1".
	 */
	private int id, nb_shares, nb_media, feed_type, nb_likes, nb_comments;
	private String description, date_creation,position;
	private ArrayList<Amis> user_liske_list;
	private boolean liked;
	private Amis publicataire;
	private Humeur humeur;

	public Humeur getHumeur() {
		return humeur;
	}

	public void setHumeur(Humeur humeur) {
		this.humeur = humeur;
	}

	
	
	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public DescriptionNormal() {
		super();
		// Stores SearchItem.FEEDITEM as type1, the same value DescriptionShare uses; toJSON still writes
		// feed_type under the "type1" key.
		setType1(SearchItem.FEEDITEM);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Amis getPublicataire() {
		return publicataire;
	}

	public void setPublicataire(Amis publicataire) {
		this.publicataire = publicataire;
	}

	public int getNb_likes() {
		return nb_likes;
	}

	public void setNb_likes(int nb_likes) {
		this.nb_likes = nb_likes;
	}

	public int getNb_shares() {
		return nb_shares;
	}

	public void setNb_shares(int nb_shares) {
		this.nb_shares = nb_shares;
	}

	public int getNb_comments() {
		return nb_comments;
	}

	public void setNb_comments(int nb_comments) {
		this.nb_comments = nb_comments;
	}

	public int getNb_media() {
		return nb_media;
	}

	public void setNb_media(int nb_media) {
		this.nb_media = nb_media;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Always returns null, and setMedia discards its argument; toJSON writes an empty "media"
	 * string whatever was passed in.
	 */
	public String getMedia() {
		return null;
	}

	public void setMedia(String media) {
	}

	public ArrayList<Amis> getUsers_likes() {
		return user_liske_list;
	}

	public void setUsers_likes(ArrayList<Amis> users_likes) {
		this.user_liske_list = users_likes;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public void setDate_creation(String date_creation) {
		this.date_creation = date_creation;
	}

	public String getDate_creation() {
		return date_creation;
	}

	/**
	 * A plain post has no share id: this always returns 0 and setId_Partage ignores its argument.
	 */
	public int getId_Partage() {
		return 0;
	}

	public void setId_Partage(int id) {
	}

	public void setFeedType(int typeFeed) {
		feed_type = typeFeed;
	}

	public int getFeedType() {
		return feed_type;
	}

	/**
	 * Builds a new object on each call and changes no field. It throws NullPointerException if
	 * publicataire is null.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id_publications", id);
		jo.put("nb_likes", nb_likes);
		jo.put("nb_shares", nb_shares);
		jo.put("nb_comments", nb_comments);
		// Zero or negative counts are written as 0, so a stored -2 goes out as 0 and a stored 3
		// goes out as 3.
		if (nb_media > 0)
			jo.put("nb_media", nb_media);
		else
			jo.put("nb_media", 0);
		jo.put("feed_type", feed_type);
		jo.put("type1", feed_type);
		// Any exception from encoding the description is caught, and "description" is then written
		// as an empty string instead.
		try {
			jo.put("description", UTF8.encode(description));
		} catch (Exception e) {
			jo.put("description", "");
		}
		jo.put("temps", date_creation);
		jo.put("media", "");
		jo.put("background", "NULL");
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// With likes from two friends, users_like becomes {"error":false,"value":[id1,id2]}; with
		// a null or empty list it is {"error":true} and has no "value" key.
		if (user_liske_list != null && !user_liske_list.isEmpty()) {
			jsonObject.put("error", false);
			for (Amis amis : user_liske_list) {
				jsonArray.put(amis.getId());
			}
			jsonObject.put("value", jsonArray);
			jo.put("users_like", jsonObject);
		} else {
			jsonObject.put("error", true);
			jo.put("users_like", jsonObject);
		}
		jo.put("liked", liked);
		// With no mood the key holds the number 0; otherwise it holds Humeur's String id.
		if (humeur == null)
			jo.put("humeur", 0);
		else
			jo.put("humeur", humeur.getId());
		// org.json drops a key whose value is null, so a null position, or a null date at "temps",
		// leaves that key out.
		jo.put("position", position);
		jo.put("id_publicataire_bloggeur", publicataire.getId());
		return jo;
	}

}
