/*
 * Holds one account's profile, contact, security and display fields, each with a getter and
 * setter. getUser hands out one lazily created shared instance, which code can fill through
 * setters and read back anywhere. The public constructors still allow separate instances. Birth
 * and signup dates use java.sql.Date, not java.util.Date.
 */
package valrilin.social.network.model;

import java.io.Serializable;
import java.sql.Date;

public class User implements Serializable {

	/**
	 * Backing field for getUser. Static fields are not written by Java serialization, so a
	 * deserialized User is a separate object from the shared one.
	 */
	private static User user = null;

	/**
	 * The account id is kept as a String, like telephone and code_pays, not as a number.
	 */
	private String id_utilisateur;
	private String telephone;
	/**
	 * sexe, referent_accepte, status and bienvenu are plain ints that read 0 until set.
	 */
	private int sexe;
	private int referent_accepte;
	private int status;
	private int bienvenu;
	private String nom;
	private String prenom;
	private String email;
	private String fonction;
	private String description;
	private String apropos;
	private String pays;
	private String adresse;
	private String code_pays;
	/**
	 * These java.sql.Date fields stay null until their setters run.
	 */
	private Date date_naissance;
	private Date date_inscription;
	private String mdp_utilisateur;
	private String activation_email;
	private String question_secrete;
	private String reponse_secrete;
	private String code_PIN;
	private String avatar;
	private String photo_couverture;
	private String gauche;
	private String droite;
	/**
	 * typeC, gaucheB, droiteB and type_compte, like gauche and droite, start null and change only
	 * through their setters.
	 */
	private String typeC;

	private String gaucheB;

	private String droiteB;

	private String type_compte;

	/**
	 * Creates an empty User apart from the shared getUser instance; filling it does not change
	 * what getUser returns.
	 */
	public User() {

	}

	/**
	 * The first call creates an empty User whose ints are 0 and references null. Every later call
	 * returns that same object, so a value set through it is seen by every caller.
	 */
	public static User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public User(String id_utilisateur, String telephone, int sexe,
			int referent_accepte, int status, int bienvenu, String nom,
			String prenom, String email, String fonction, String description,
			String apeopos, String pays, String adresse, String code_pays,
			Date date_naissance, Date date_inscription, String mdp_utilisateur,
			String activation_email, String question_secrete,
			String reponse_secrete, String code_PIN, String avatar,
			String photo_couverture) {

	}

	public int getSexe() {
		return sexe;
	}

	public String getTelephone() {
		return telephone;
	}

	public int getReferent_accepte() {
		return referent_accepte;
	}

	public int getStatus() {
		return status;
	}

	public int getBienvenu() {
		return bienvenu;
	}

	public String getNom() {
		return nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public String getEmail() {
		return email;
	}

	public String getFonction() {
		return fonction;
	}

	public String getDescription() {
		return description;
	}

	public String getApropos() {
		return apropos;
	}

	public String getPays() {
		return pays;
	}

	public String getAdresse() {
		return adresse;
	}

	public String getCode_pays() {
		return code_pays;
	}

	public Date getDate_naissance() {
		return date_naissance;
	}

	public Date getDate_inscription() {
		return date_inscription;
	}

	public String getMdp_utilisateur() {
		return mdp_utilisateur;
	}

	public String getActivation_email() {
		return activation_email;
	}

	public String getQuestion_secrete() {
		return question_secrete;
	}

	public String getReponse_secrete() {
		return reponse_secrete;
	}

	public String getCode_PIN() {
		return code_PIN;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getPhoto_couverture() {
		return photo_couverture;
	}

	public String getGauche() {
		return gauche;
	}

	public String getDroite() {
		return droite;
	}

	public String getId_utilisateur() {
		return id_utilisateur;
	}

	/**
	 * Setters store their argument as given, so null, empty or unformatted values pass through
	 * unchanged.
	 */
	public void setId_utilisateur(String id_utilisateur) {
		this.id_utilisateur = id_utilisateur;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setSexe(int sexe) {
		this.sexe = sexe;
	}

	public void setReferent_accepte(int referent_accepte) {
		this.referent_accepte = referent_accepte;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBienvenu(int bienvenu) {
		this.bienvenu = bienvenu;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFonction(String fonction) {
		this.fonction = fonction;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setApropos(String apropos) {
		this.apropos = apropos;
	}

	public void setPays(String pays) {
		this.pays = pays;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public void setCode_pays(String code_pays) {
		this.code_pays = code_pays;
	}

	public void setDate_naissance(Date date_naissance) {
		this.date_naissance = date_naissance;
	}

	public void setDate_inscription(Date date_inscription) {
		this.date_inscription = date_inscription;
	}

	public void setMdp_utilisateur(String mdp_utilisateur) {
		this.mdp_utilisateur = mdp_utilisateur;
	}

	public void setActivation_email(String activation_email) {
		this.activation_email = activation_email;
	}

	public void setQuestion_secrete(String question_secrete) {
		this.question_secrete = question_secrete;
	}

	public void setReponse_secrete(String reponse_secrete) {
		this.reponse_secrete = reponse_secrete;
	}

	public void setCode_PIN(String code_PIN) {
		this.code_PIN = code_PIN;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setPhoto_couverture(String photo_couverture) {
		this.photo_couverture = photo_couverture;
	}

	public void setGauche(String gauche) {
		this.gauche = gauche;
	}

	public void setDroite(String droite) {
		this.droite = droite;
	}

	public String getTypeC() {
		return typeC;
	}

	public void setTypeC(String typeC) {
		this.typeC = typeC;
	}

	public String getGaucheB() {
		return gaucheB;
	}

	public void setGaucheB(String gaucheB) {
		this.gaucheB = gaucheB;
	}

	public String getDroiteB() {
		return droiteB;
	}

	public void setDroiteB(String droiteB) {
		this.droiteB = droiteB;
	}

	public String getType_compte() {
		return type_compte;
	}

	public void setType_compte(String type_compte) {
		this.type_compte = type_compte;
	}
}
