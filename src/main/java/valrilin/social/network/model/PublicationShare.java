/*
 * Holds a shared publication and serializes it with toJSON. It carries the same counters, text,
 * media, likers and mood as a normal publication. It adds a share id, a delay string, a name pair
 * and the original publisher id. Setters fill the fields, toJSON reads all of them, and the
 * constructor tags the object as SearchItem.FEEDITEM.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.PublicataireImpl;

public class PublicationShare extends FeedItem implements
		PublicataireImpl<Amis> {

	/**
	 * Share id, kept apart from id: toJSON writes id as "id_publications" and this value as
	 * "id_partage".
	 */
	private int id_partage;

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
	 * Starts as an empty Amis so toJSON can read the sharer id without setPublicataire having been
	 * called; a null publicataire makes toJSON throw a NullPointerException.
	 */
	private Amis publicataire = new Amis();

	private String date_creation;

	private boolean liked;

	private String shema;

	private String background;

	private Humeur humeur;

	/**
	 * The empty-string default keeps the "position" key in toJSON's output even when no position
	 * was set.
	 */
	private String position = "";
	private int feedType;
	private String nom, prenom;
	/**
	 * Stored as a String and written to JSON as given; if it is null, the "id_publicataire_p" key
	 * is left out.
	 */
	private String id_publicataire_p;

	public PublicationShare() {
		// Tags every instance with SearchItem.FEEDITEM; feedType is set separately through
		// setFeedType.
		super.setType1(SearchItem.FEEDITEM);
	}

	/**
	 * Holds a real share id here, where PublicationNormal always returns 0.
	 */
	public int getId_Partage() {
		return id_partage;
	}

	public void setId_Partage(int id_partage) {
		this.id_partage = id_partage;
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

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getId_publicataire_p() {
		return id_publicataire_p;
	}

	public void setId_publicataire_p(String id_publicataire_p) {
		this.id_publicataire_p = id_publicataire_p;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("id_publications", this.id);
		jo.put("nb_likes", this.nb_likes);
		jo.put("nb_shares", this.nb_shares);
		jo.put("nb_comments", this.nb_comments);
		// Counts at or below zero are written as 0; nb_media 5 stays 5, while -1 becomes 0.
		if (this.nb_media > 0) {
			jo.put("nb_media", this.nb_media);
		} else {
			jo.put("nb_media", 0);
		}
		// Both keys are filled from feedType, not from the SearchItem type1 tag.
		jo.put("feed_type", this.feedType);
		jo.put("type1", this.feedType);

		// A null description or creation date removes the key, because org.json's put does that
		// with null.
		jo.put("description", this.description);
		jo.put("temps", this.date_creation);

		// A null media string is sent as "", so the key is always present.
		if (this.media == null) {
			jo.put("media", "");
		} else {
			jo.put("media", this.media);
		}
		// The background key appears only when a background was set.
		if (this.background != null) {
			jo.put("background", background);
		}

		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// A null or empty liker list gives {"error": true}. Otherwise error is false and value
		// lists each liker's id in list order, for example [12, 7].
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
		// A missing mood is sent as 0; otherwise the Humeur's id is sent.
		if (this.humeur == null) {
			jo.put("humeur", 0);
		} else {
			jo.put("humeur", this.humeur.getId());
		}
		// Only shares send delai, nom_titre and prenom; a null in any of them leaves its key out.
		jo.put("delai", this.delai);
		// la partie du publicataire
		jo.put("nom_titre", this.nom);
		jo.put("prenom", this.prenom);

		jo.put("position", this.position);
		jo.put("id_partage", this.id_partage);
		// id_partageataire takes the publicataire's id, id_publicataire_p the original publisher's.
		jo.put("id_partageataire", this.publicataire.getId());
		jo.put("id_publicataire_p", this.id_publicataire_p);

		return jo;
	}
}
