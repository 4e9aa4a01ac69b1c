/*
 * A serializable record of one invitation or notification that holds twelve String fields: ids of
 * sender, recipient and publication, the sender's name, type, category, read flag, date, avatars
 * and recipient name. All fields are strings, including the read flag and the date, and nothing
 * parses or checks them. Each field is copied in by the twelve-argument constructor or set one at
 * a time through its setter, and read back through its getter. The no-argument constructor leaves
 * every field null.
 */
package valrilin.social.network.model;

import java.io.Serializable;

public class Invitations implements Serializable {

	/**
	 * Package-private, so other classes in this package can read and write them without the
	 * accessors.
	 */
	String id, id_from, nom_from, id_to, id_publication, type, categorie, lu,
			date_notification, avatar, avatarfrom, nomto;

	public Invitations() {
		super();
	}

	/**
	 * The parameter order is id, id_from, nom_from, id_to, then the rest. All twelve are String,
	 * so swapping two adjacent arguments still compiles and quietly stores values in the wrong
	 * fields.
	 */
	public Invitations(String id, String id_from, String nom_from,
			String id_to, String id_publication, String type,
			String categorie, String lu, String date_notification,
			String avatar, String avatarfrom, String nomto) {
		super();
		this.id = id;
		this.id_from = id_from;
		this.id_to = id_to;
		this.nom_from = nom_from;
		this.id_publication = id_publication;
		this.type = type;
		this.categorie = categorie;
		this.lu = lu;
		this.date_notification = date_notification;
		this.avatar = avatar;
		this.avatarfrom = avatarfrom;
		this.nomto = nomto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_from() {
		return id_from;
	}

	public void setId_from(String id_from) {
		this.id_from = id_from;
	}

	public String getNom_from() {
		return nom_from;
	}

	public void setNom_from(String nom_from) {
		this.nom_from = nom_from;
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

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public String getLu() {
		return lu;
	}

	public void setLu(String lu) {
		this.lu = lu;
	}

	public String getDate_notification() {
		return date_notification;
	}

	public void setDate_notification(String date_notification) {
		this.date_notification = date_notification;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarfrom() {
		return avatarfrom;
	}

	public void setAvatarfrom(String avatarfrom) {
		this.avatarfrom = avatarfrom;
	}

	public String getNomto() {
		return nomto;
	}

	public void setNomto(String nomto) {
		this.nomto = nomto;
	}

	public String getId_to() {
		return id_to;
	}

	public void setId_to(String id_to) {
		this.id_to = id_to;
	}

}
