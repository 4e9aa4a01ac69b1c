/*
 * Holds one feed publication's counters, text, media, liker list, mood and publisher, and turns
 * them into a JSONObject with toJSON. Callers fill it through setters, then call toJSON, which
 * reads every field set so far. The constructor tags it as a feed item through
 * SearchItem.setType1, and equals compares publications by id alone.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class PublicationNormal extends FeedItem implements
		PublicataireImpl<Amis> {

	private int id;

	private String signaler;

	private String id_groupe_page;

	private int nb_likes;

	private int nb_shares;

	private int nb_comments;

	private int nb_media;

	private String description;

	private String permissions;

	private String media;

	private ArrayList<Amis> users_likes;

	/**
	 * Starts as an empty Amis so toJSON can read the publisher id even when setPublicataire was
	 * never called; passing null there makes toJSON throw a NullPointerException.
	 */
	private Amis publicataire = new Amis();

	private String date_creation;

	private boolean liked;

	private String shema;

	private String background;

	private Humeur humeur;

	/**
	 * Defaults to an empty string, so toJSON writes "position": "" rather than dropping the key
	 * when no position was set.
	 */
	private String position = "";
	private int feedType;

	public PublicationNormal() {
		// Every instance reports SearchItem.FEEDITEM as type1, which is separate from the feedType
		// field written to JSON.
		super.setType1(SearchItem.FEEDITEM);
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

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public ArrayList<Amis> getUsers_likes() {
		return users_likes;
	}

	public void setUsers_likes(ArrayList<Amis> users_likes2) {
		this.users_likes = users_likes2;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked2) {
		this.liked = liked2;
	}

	public void setDate_creation(String date_creation) {
		this.date_creation = date_creation;
	}

	public String getDate_creation() {
		return date_creation;
	}

	/**
	 * Always returns 0, since this class keeps no share id, unlike PublicationShare.
	 */
	@Override
	public int getId_Partage() {
		return 0;
	}

	/**
	 * Ignores its argument, so getId_Partage stays 0.
	 */
	@Override
	public void setId_Partage(int id_Partage) {

	}

	public void setFeedType(int typeFeed) {
		this.feedType = typeFeed;
	}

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

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	private String delai;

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
		this.id = id;
	}

	public Amis getPublicataire() {
		return publicataire;
	}

	public void setPublicataire(Amis item) {
		this.publicataire = item;
	}

	/**
	 * Compares only ids, so two publications with the same id are equal whatever their other
	 * fields hold; a PublicationShare with that id fails the instanceof check and is not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PublicationNormal))
			return false;
		return ((PublicationNormal) obj).getId() == this.getId();
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("id_publications", this.id);
		jo.put("nb_likes", this.nb_likes);
		jo.put("nb_shares", this.nb_shares);
		jo.put("nb_comments", this.nb_comments);

		// Any count of zero or below is written as 0; for example nb_media -2 gives "nb_media": 0.
		if (this.nb_media > 0) {
			jo.put("nb_media", this.nb_media);
		} else {
			jo.put("nb_media", 0);
		}
		// The same feedType value goes under both keys, so a reader of either one gets it.
		jo.put("feed_type", this.feedType);
		jo.put("type1", this.feedType);

		// org.json removes the key when put is given null, so a null description or date leaves
		// that key out.
		jo.put("description", this.description);
		jo.put("temps", this.date_creation);

		// A null media string becomes "", so the key is always present.
		if (this.media == null) {
			jo.put("media", "");
		} else {
			jo.put("media", this.media);
		}
		if (this.background != null) {
			jo.put("background", background);
		}

		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		// Likers are wrapped in an object with an error flag. No likers, or a null list, gives
		// {"error": true} with no value array. Likers with ids 4 and 9 give {"error": false,
		// "value": [4, 9]}.
		if (users_likes == null || users_likes.isEmpty()) {
			jsonObject.put("error", true);
			jo.put("users_like", jsonObject);
		} else {
			jsonObject.put("error", false);
			for (Amis amis : users_likes) {
				jsonArray.put(amis.getId());
			}
			jsonObject.put("value", jsonArray);
			jo.put("users_like", jsonObject);
		}
		jo.put("liked", this.liked);

		// A null mood is sent as 0; otherwise the Humeur's own id is sent.
		if (this.humeur == null) {
			jo.put("humeur", 0);
		} else {
			jo.put("humeur", this.humeur.getId());
		}
		jo.put("position", this.position);
		// la partie du publicataire
		jo.put("id_publicataire_bloggeur", this.publicataire.getId());

		return jo;
	}
}
