/*
 * Holds one background-styled publication for a feed and turns it into a JSON object through
 * toJSON. Callers fill the fields with setters after the no-argument constructor, and toJSON then
 * reads them all. The publisher must be set by then, because its id is read without a null check.
 * Absent media, background, likers and mood are written as fixed placeholder values instead of
 * being left out.
 */
package valrilin.social.network.model;

import io.socket.utf8.UTF8;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.factory.BackgroundFactory;
import valrilin.social.network.inter.PublicataireImpl;

public class BackgroundPublication extends FeedItem implements PublicataireImpl<Amis>
{
	private int id,nb_likes,nb_shares,nb_comments;
	/**
	 * toJSON writes this as 0 whenever it is not positive, so -2 becomes 0.
	 */
	private int nb_media;
	private String description;
	private String media;
	private String date_creation;
	private boolean liked;
	/**
	 * These are the friends who liked the publication. toJSON sends only their ids and treats null
	 * the same as an empty list.
	 */
	private ArrayList<Amis> user_liske_list;
	private int feed_type;
	private Amis publicataire;
	private Background background;
	private String position;
	private Humeur humeur;
	
	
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

	
	
	public BackgroundPublication() {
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

	/**
	 * A plain publication has no share id, so this getter returns 0 and setId_Partage keeps
	 * nothing.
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

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id_publications", id);
		jo.put("nb_likes", nb_likes);
		jo.put("nb_shares", nb_shares);
		jo.put("nb_comments", nb_comments);
		if(nb_media>0)
			jo.put("nb_media", nb_media);
		else
			jo.put("nb_media", 0);
		// The same feed type goes out under both "type1" and "feed_type", so a reader of either
		// key gets the same value.
		jo.put("type1", feed_type);
		jo.put("feed_type", feed_type);
		// If encoding throws any exception, the description becomes an empty string and the rest
		// of the object is still built.
		try {			
			jo.put("description",UTF8.encode(description));
		} catch (Exception e) {
			jo.put("description","");
		}
		jo.put("temps",date_creation);
		if(media==null)	jo.put("media","");
		else jo.put("media",media);
		
		// A missing background is sent as the text "NULL". Otherwise the value is whatever
		// BackgroundFactory returns for that background's id, not the Background object itself.
		if(background==null)	jo.put("background","NULL");
		else jo.put("background",BackgroundFactory.getInstance().getBackground(background.getId()));
				
		JSONObject jsonObject = new JSONObject();
		// Likers are wrapped in an object. With none it is just {"error":true}, and with two
		// friends it is {"error":false,"value":[id1,id2]}, in list order.
		if(user_liske_list==null || user_liske_list.isEmpty()){
			jsonObject.put("error", true);
			jo.put("users_like", jsonObject);
		}
		else{
			JSONArray jsonArray = new JSONArray();
			jsonObject.put("error",false);
			for (Amis amis : user_liske_list) {
				jsonArray.put(amis.getId());
			}
			jsonObject.put("value", jsonArray);
			jo.put("users_like", jsonObject);
		}
		jo.put("liked", liked);
		// An unset mood is sent as 0; otherwise the mood's id is sent.
		if(humeur==null)
			jo.put("humeur",0);
		else
			jo.put("humeur", humeur.getId());
		// A null position or date leaves its key out, because org.json's put removes the mapping
		// when given a null value.
		jo.put("position", position);
		// getId() is called on publicataire directly, so publicataire must be set before toJSON is
		// called.
		jo.put("id_publicataire_bloggeur", publicataire.getId());
		return jo;
	}

}
