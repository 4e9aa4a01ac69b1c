/*
 * Serializable holder for one reply under a comment, with every field kept as a String exactly as
 * set, including the like state and like count. It is built either empty and filled by setters, or
 * through the nine-argument constructor.
 */
package valrilin.social.network.model;

import java.io.Serializable;

public class UnderComment implements Serializable {

	/**
	 * The reply, replier, comment and publication ids are all Strings, not numbers.
	 */
	private String id_reponse, reponse, nom_repondeur, id_repondeur, id_commentaire, id_publication;

	private String date_reponse, avatar;

	/**
	 * Both are stored as text, so callers must parse them; a count of "3" must be parsed before
	 * adding one.
	 */
	private String liked, countunderlike;

	private String type;

	public UnderComment() {
		super();
	}

	/**
	 * Fills every field except id_publication and type, which stay null until their setters are
	 * called. Argument order matters: all nine parameters are Strings, so a swapped pair still
	 * compiles.
	 */
	public UnderComment(String id_reponse, String reponse, String nom_repondeur,
			String id_repondeur, String id_commentaire, String date_reponse, String avatar,
			String liked, String countunderlike) {
		super();
		this.id_reponse = id_reponse;
		this.reponse = reponse;
		this.nom_repondeur = nom_repondeur;
		this.id_repondeur = id_repondeur;
		this.id_commentaire = id_commentaire;
		this.date_reponse = date_reponse;
		this.avatar = avatar;
		this.liked = liked;
		this.countunderlike = countunderlike;
	}

	public void setId_reponse(String id_reponse) {
		this.id_reponse = id_reponse;
	}

	public void setReponse(String reponse) {
		this.reponse = reponse;
	}

	public void setNom_repondeur(String nom_repondeur) {
		this.nom_repondeur = nom_repondeur;
	}

	public void setId_repondeur(String id_repondeur) {
		this.id_repondeur = id_repondeur;
	}

	public void setId_commentaire(String id_commentaire) {
		this.id_commentaire = id_commentaire;
	}

	public void setDate_reponse(String date_reponse) {
		this.date_reponse = date_reponse;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public void setCountunderlike(String countunderlike) {
		this.countunderlike = countunderlike;
	}

	public String getId_reponse() {
		return id_reponse;
	}

	public String getReponse() {
		return reponse;
	}

	public String getNom_repondeur() {
		return nom_repondeur;
	}

	public String getId_repondeur() {
		return id_repondeur;
	}

	public String getId_commentaire() {
		return id_commentaire;
	}

	public String getDate_reponse() {
		return date_reponse;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getLiked() {
		return liked;
	}

	public String getCountunderlike() {
		return countunderlike;
	}

	public String getId_publication() {
		return id_publication;
	}

	public void setId_publication(String id_publication) {
		this.id_publication = id_publication;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
