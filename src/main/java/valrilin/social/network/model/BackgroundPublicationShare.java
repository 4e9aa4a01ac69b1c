/*
 * Holds a shared copy of a background publication for the feed and serializes it with toJSON. It
 * has the same publication fields as the plain variant plus a share id and three extra strings
 * (nom, prenom, id_publicataire_p), which toJSON passes through unchanged. Callers fill it through
 * setters after the no-argument constructor, and the sharing user in publicataire must be set
 * before toJSON runs. Absent media, background, likers and mood are replaced by fixed placeholders
 * in the output.
 */
package valrilin.social.network.model;

import io.socket.utf8.UTF8;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.factory.BackgroundFactory;
import valrilin.social.network.inter.PublicataireImpl;

public class BackgroundPublicationShare extends FeedItem implements PublicataireImpl<Amis>
{
	/**
	 * id_partage is the only share-specific number. getId_Partage returns it and toJSON writes it
	 * as "id_partage".
	 */
	private int id,nb_likes,nb_shares,nb_comments,id_partage;
	private int nb_media;
	private String description;
	private String media;
	private String date_creation;
	private boolean liked;
	private ArrayList<Amis> user_liske_list;
	/**
	 * toJSON writes this user's id under "id_partageataire", not under the
	 * "id_publicataire_bloggeur" key that the plain publication uses.
	 */
	private Amis publicataire;
	/**
	 * These strings are copied into the JSON as they are, and nom goes out under "nom_titre".
	 */
	private String nom,prenom,id_publicataire_p;
	private int feed_type;
	private Background background;
	private String position;
	private Humeur humeur;
	
	
	@Override
	public int getId_Partage() {
		return id_partage;
	}

	@Override
	public void setId_Partage(int id_partage) {
		this.id_partage=id_partage;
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

	
	
	public BackgroundPublicationShare() {
	}
	
	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id=id; 
	}

	@Override
	public int getNb_likes() {
		return nb_likes;
	}
	@Override
	public void setNb_likes(int nb_likes) {
		this.nb_likes=nb_likes; 
	}
	@Override
	public int getNb_shares() {
		return nb_shares;
	}
	
	@Override
	public void setNb_shares(int nb_shares) {
		this.nb_shares=nb_shares; 
	}
	@Override
	public int getNb_comments() {
		return nb_comments;
	}
	
	@Override
	public void setNb_comments(int nb_comments) {
		this.nb_comments=nb_comments; 
	}
	@Override
	public int getNb_media() {
		return nb_media;
	}
	@Override
	public void setNb_media(int nb_media) {
		this.nb_media=nb_media;
	}
	@Override
	public String getDescription() {
		return description;
	}
	@Override
	public void setDescription(String description) {
		this.description=description;
	}
	@Override
	public String getMedia() {
		return media;
	}
	@Override
	public void setMedia(String media) {
		this.media=media;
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
		this.date_creation=date_creation;		
	}

	@Override
	public String getDate_creation() {
		return date_creation;
	}

	@Override
	public void setFeedType(int typeFeed) {
		this.feed_type=typeFeed;
		
	}

	@Override
	public int getFeedType() {
		return feed_type;
	}
	
	@Override
	public Amis getPublicataire() {
		return publicataire;
	}
	@Override
	public void setPublicataire(Amis item) {
		this.publicataire=item;	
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

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}
	

	public String getId_publicataire_p() {
		return id_publicataire_p;
	}

	public void setId_publicataire_p(String id_publicataire_p) {
		this.id_publicataire_p = id_publicataire_p;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id_publications", id);
		jo.put("nb_likes", nb_likes);
		jo.put("nb_shares", nb_shares);
		jo.put("nb_comments", nb_comments);
		// Unlike the plain publication, nb_media is not floored here, so a negative count is sent
		// as negative.
		jo.put("nb_media", nb_media);
		jo.put("feed_type", feed_type);
		jo.put("type1", feed_type);		
		// If encoding throws anything, the description becomes an empty string and serialization
		// continues.
		try {			
			jo.put("description",UTF8.encode(description));
		} catch (Exception e) {
			jo.put("description","");
		}
		jo.put("temps",date_creation);
		if(media==null)	jo.put("media","");
		else jo.put("media",media);
		
		// A null background becomes the literal text "NULL". Otherwise the factory's entry for the
		// background's id is stored.
		if(background==null)	jo.put("background","NULL");
		else jo.put("background",BackgroundFactory.getInstance().getBackground(background.getId()));
				
		JSONObject jsonObject = new JSONObject();
		// The array is created up front but attached only when there are likers. For a null or
		// empty list the result is just {"error":true}.
		JSONArray jsonArray = new JSONArray();
		if(user_liske_list==null || user_liske_list.isEmpty()){
			jsonObject.put("error", true);
			jo.put("users_like", jsonObject);
		}
		else{
			
			jsonObject.put("error",false);
			for (Amis amis : user_liske_list) {
				jsonArray.put(amis.getId());
			}
			jsonObject.put("value", jsonArray);
			jo.put("users_like", jsonObject);
		}
		jo.put("liked", liked);
		// Mood falls back to 0 when it is unset.
		if(humeur==null)
			jo.put("humeur",0);
		else
			jo.put("humeur", humeur.getId());
		jo.put("position", position);
		// publicataire must be set, since its id is read directly here.
		jo.put("id_partageataire", publicataire.getId());
		// When nom, prenom or id_publicataire_p is null, org.json's put removes the key, so the
		// output simply lacks it.
		jo.put("nom_titre", nom);
		jo.put("prenom", prenom);
		jo.put("id_publicataire_p", id_publicataire_p);
		jo.put("id_partage", id_partage);
		
		return jo;
	}

}
