package valrilin.social.network.model;

import java.io.Serializable;

/**
 * A sponsorship (upline) request: the user asking (id_utilisateur, name, avatar), the tree codes
 * it goes from and to, its date, its own id, its state (etat "0" while pending) and its read flag.
 */
public class Parrainage implements Serializable {

	private String id_utilisateur, nom, prenom, avatar, code_pays_to, code_pays_from, date, id,
			etat, lu;

	public Parrainage() {
		super();
	}

	public Parrainage(String id_utilisateur, String nom, String prenom, String avatar,
			String code_pays_to, String code_pays_from, String date, String id, String etat,
			String lu) {
		super();
		this.id_utilisateur = id_utilisateur;
		this.nom = nom;
		this.prenom = prenom;
		this.avatar = avatar;
		this.code_pays_to = code_pays_to;
		this.code_pays_from = code_pays_from;
		this.date = date;
		this.id = id;
		this.etat = etat;
		this.lu = lu;
	}

	public String getId_utilisateur() {
		return id_utilisateur;
	}

	public String getNom() {
		return nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCode_pays_to() {
		return code_pays_to;
	}

	public String getCode_pays_from() {
		return code_pays_from;
	}

	public String getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	public String getEtat() {
		return etat;
	}

	public String getLu() {
		return lu;
	}

	public void setLu(String lu) {
		this.lu = lu;
	}

}
