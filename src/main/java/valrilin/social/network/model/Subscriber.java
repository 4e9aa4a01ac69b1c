/*
 * Holds one blog subscription as plain strings, filled field by field through the setters after
 * the no-argument constructor. Nothing is parsed, checked or derived, so the ids and the
 * subscription date keep whatever text form the caller supplies.
 */
package valrilin.social.network.model;

import java.io.Serializable;

/**
 * One subscriber of a blog: the subscription id, the blog, the subscribed user (id_abonne) with
 * name and avatar, and the subscription date.
 */
public class Subscriber implements Serializable {

	/**
	 * Every field stays null until its setter runs, so an early getter call returns null.
	 */
	private String id, id_blog, id_abonne, nom, prenom, avatar, date_abonnement;

	public Subscriber() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_blog() {
		return id_blog;
	}

	public void setId_blog(String id_blog) {
		this.id_blog = id_blog;
	}

	public String getId_abonne() {
		return id_abonne;
	}

	public void setId_abonne(String id_abonne) {
		this.id_abonne = id_abonne;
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDate_abonnement() {
		return date_abonnement;
	}

	public void setDate_abonnement(String date_abonnement) {
		this.date_abonnement = date_abonnement;
	}

}
