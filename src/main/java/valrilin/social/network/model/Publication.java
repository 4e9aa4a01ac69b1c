/*
 * A mutable, serializable record that carries one publication's data as loose fields, mostly
 * Strings, so counts, flags and ids all arrive and leave as text that callers must parse
 * themselves. Three constructors take successively longer positional argument lists, each adding
 * fields to the previous one. The no-arg constructor plus setters cover everything else. No method
 * checks, converts or links any two fields, so each value is returned exactly as it was stored,
 * nulls included.
 */
package valrilin.social.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Publication implements Serializable {

    /**
     * id_publications and the later id_publication are separate fields with separate accessors;
     * writing one never changes the other.
     */
    private String id_publications;
    private String id_publicataire;
	    private String id_utilisateur;
	    private String id_partage;
    private String id_partageataire;
    private String id_pub;
	    private String id_publicataire_p; // publicataire lors du partage
    /**
     * This class holds four like/share/comment count triples independently: the nombre_*_p,
     * nombre_*_j, nmbr_* and nb_* fields. Nothing here keeps them in step, so a caller must pick
     * the triple that matches the source it filled.
     */
    private String nombre_jaime_p;
    private String nombre_partage_p;
    private String nombre_commentaire_p;
    private String id_jaime;
	    private String id_jaimeataire;
    private String id_pub_aimee;
	    private String id_publicataire_jaime;
    private String nombre_jaime_j;
    private String nombre_partage_j;
    private String nombre_commentaire_j;
    private String temps;
    private String type1;
    /**
     * description and descr are distinct fields; each constructor sets both from their own
     * arguments.
     */
    private String description;
    private String nmbr_jaime;
    private String nmbr_commentaire;
				private String nmbr_partage;
    private String media;
    private String nom;
		    private String prenom;
		    private String avatar;
    private String id_publication;
    private String id_admin;
    private String id_blog;
    private String titre;
    private String descr;
    private String nb_jaime;
    private String nb_partage;
    private String nb_commentaire;
    private String m;
    private String type_media;
    private String date_creation;
    private String type_blog;
	/**
	 * Stored as given, not derived from users_likes or any count field, so it can disagree with
	 * them.
	 */
	private String count;
		    private String media_profil;
		/**
		 * A String here, unlike the boolean liked in PublicationBlog; any true/false reading of it
		 * is up to the caller.
		 */
		private String liked;

	/**
	 * humeur, position and background are filled only by the 45- and 48-argument constructors or
	 * by their setters; the 42-argument constructor leaves them null.
	 */
	private String humeur;
	private  String position;
	private  String background;
	/**
	 * delai and permission are filled only by the 48-argument constructor or by their setters.
	 */
	private String delai;
	/**
	 * dimension and sexe have no constructor parameter at all, so they stay null until their
	 * setters are called.
	 */
	private String dimension;
	private String sexe;
	private String permission;
	/**
	 * Stored by reference from the 48-argument constructor or the setter. It is null otherwise, so
	 * callers must null-check before iterating.
	 */
	private ArrayList<Amis> users_likes;

	/**
	 * Leaves every field null; callers are expected to fill what they need through setters.
	 */
	public Publication(){

	}

    /**
     * All 42 parameters are positional Strings, so swapping two arguments still compiles and
     * silently stores values in the wrong fields. Fields past liked stay null.
     */
    public Publication(String id_publications, String id_publicataire, String id_utilisateur, String id_partage,
					   String id_partageataire, String id_pub, String id_publicataire_p, String nombre_jaime_p,
					   String nombre_partage_p, String nombre_commentaire_p, String id_jaime, String id_jaimeataire,
					   String id_pub_aimee, String id_publicataire_jaime, String nombre_jaime_j, String nombre_partage_j,
					   String nombre_commentaire_j, String temps, String type1, String description, String nmbr_jaime,
					   String nmbr_commentaire, String nmbr_partage, String media, String nom, String prenom,
					   String avatar, String id_publication, String id_admin, String id_blog, String titre,
					   String descr, String nb_jaime, String nb_partage, String nb_commentaires, String m,
					   String type_media, String date_creation, String type_blog, String count, String media_profil,
					   String liked) {

        	this.id_publications = id_publications;
        	this.id_publicataire = id_publicataire;
        	this.id_utilisateur = id_utilisateur;
        	this.id_partage = id_partage;
        	this.id_partageataire = id_partageataire;
        	this.id_pub = id_pub;
        	this.id_publicataire_p = id_publicataire_p;
        	this.nombre_jaime_p = nombre_jaime_p;
        	this.nombre_partage_p = nombre_partage_p;
        	this.nombre_commentaire_p = nombre_commentaire_p;
        	this.id_jaime = id_jaime;
        	this.id_jaimeataire = id_jaimeataire;
        	this.id_pub_aimee = id_pub_aimee;
        	this.id_publicataire_jaime = id_publicataire_jaime;
        	this.nombre_jaime_j = nombre_jaime_j;
        	this.nombre_partage_j = nombre_partage_j;
        	this.nombre_commentaire_j = nombre_commentaire_j;
        	this.temps = temps;
        	this.type1 = type1;
        	this.description = description;
        	this.nmbr_jaime = nmbr_jaime;
        	this.nmbr_commentaire = nmbr_commentaire;
        	this.nmbr_partage = nmbr_partage;
        	this.media = media;
        	this.nom = nom;
        	this.prenom = prenom;
        	this.avatar = avatar;
        	this.id_publication = id_publication;
        	this.id_admin = id_admin;
        	this.id_blog = id_blog;
        	this.titre = titre;
        	this.descr = descr;
        	this.nb_jaime = nb_jaime;
        	this.nb_partage = nb_partage;
        	// The parameter is named nb_commentaires but lands in the field nb_commentaire, which
        	// getNb_commentaire returns.
        	this.nb_commentaire = nb_commentaires;
        	this.m = m;
        	this.type_media = type_media;
        	this.date_creation = date_creation;
        	this.type_blog = type_blog;
        	this.count = count;
        	this.media_profil = media_profil;
        	this.liked = liked;
    }

	/**
	 * Same 42 assignments as the shorter constructor, plus humeur, position and background. It
	 * does not delegate to it, so a new shared field must be added to every constructor by hand.
	 */
	public Publication(String id_publications, String id_publicataire, String id_utilisateur, String id_partage, String id_partageataire, String id_pub, String id_publicataire_p, String nombre_jaime_p, String nombre_partage_p, String nombre_commentaire_p, String id_jaime, String id_jaimeataire, String id_pub_aimee, String id_publicataire_jaime, String nombre_jaime_j, String nombre_partage_j, String nombre_commentaire_j, String temps, String type1, String description, String nmbr_jaime, String nmbr_commentaire, String nmbr_partage, String media, String nom, String prenom, String avatar, String id_publication, String id_admin, String id_blog, String titre, String descr, String nb_jaime, String nb_partage, String nb_commentaires, String m, String type_media, String date_creation, String type_blog, String count, String media_profil, String liked, String humeur, String position, String background) {

		this.id_publications = id_publications;
		this.id_publicataire = id_publicataire;
		this.id_utilisateur = id_utilisateur;
		this.id_partage = id_partage;
		this.id_partageataire = id_partageataire;
		this.id_pub = id_pub;
		this.id_publicataire_p = id_publicataire_p;
		this.nombre_jaime_p = nombre_jaime_p;
		this.nombre_partage_p = nombre_partage_p;
		this.nombre_commentaire_p = nombre_commentaire_p;
		this.id_jaime = id_jaime;
		this.id_jaimeataire = id_jaimeataire;
		this.id_pub_aimee = id_pub_aimee;
		this.id_publicataire_jaime = id_publicataire_jaime;
		this.nombre_jaime_j = nombre_jaime_j;
		this.nombre_partage_j = nombre_partage_j;
		this.nombre_commentaire_j = nombre_commentaire_j;
		this.temps = temps;
		this.type1 = type1;
		this.description = description;
		this.nmbr_jaime = nmbr_jaime;
		this.nmbr_commentaire = nmbr_commentaire;
		this.nmbr_partage = nmbr_partage;
		this.media = media;
		this.nom = nom;
		this.prenom = prenom;
		this.avatar = avatar;
		this.id_publication = id_publication;
		this.id_admin = id_admin;
		this.id_blog = id_blog;
		this.titre = titre;
		this.descr = descr;
		this.nb_jaime = nb_jaime;
		this.nb_partage = nb_partage;
		this.nb_commentaire = nb_commentaires;
		this.m = m;
		this.type_media = type_media;
		this.date_creation = date_creation;
		this.type_blog = type_blog;
		this.count = count;
		this.media_profil = media_profil;
		this.liked = liked;
		this.humeur = humeur;
		this.position = position;
		this.background = background;
	}

	/**
	 * Extends the 45-argument form with delai, permission and users_likes. The list is kept as the
	 * same reference the caller passed, so later changes to it show through getUsers_likes.
	 */
	public Publication(String id_publications, String id_publicataire, String id_utilisateur, String id_partage, String id_partageataire, String id_pub, String id_publicataire_p, String nombre_jaime_p, String nombre_partage_p, String nombre_commentaire_p, String id_jaime, String id_jaimeataire, String id_pub_aimee, String id_publicataire_jaime, String nombre_jaime_j, String nombre_partage_j, String nombre_commentaire_j, String temps, String type1, String description, String nmbr_jaime, String nmbr_commentaire, String nmbr_partage, String media, String nom, String prenom, String avatar, String id_publication, String id_admin, String id_blog, String titre, String descr, String nb_jaime, String nb_partage, String nb_commentaires, String m, String type_media, String date_creation, String type_blog, String count, String media_profil, String liked, String humeur, String position, String background, String delai, String permission, ArrayList<Amis> users_likes) {

		this.id_publications = id_publications;
		this.id_publicataire = id_publicataire;
		this.id_utilisateur = id_utilisateur;
		this.id_partage = id_partage;
		this.id_partageataire = id_partageataire;
		this.id_pub = id_pub;
		this.id_publicataire_p = id_publicataire_p;
		this.nombre_jaime_p = nombre_jaime_p;
		this.nombre_partage_p = nombre_partage_p;
		this.nombre_commentaire_p = nombre_commentaire_p;
		this.id_jaime = id_jaime;
		this.id_jaimeataire = id_jaimeataire;
		this.id_pub_aimee = id_pub_aimee;
		this.id_publicataire_jaime = id_publicataire_jaime;
		this.nombre_jaime_j = nombre_jaime_j;
		this.nombre_partage_j = nombre_partage_j;
		this.nombre_commentaire_j = nombre_commentaire_j;
		this.temps = temps;
		this.type1 = type1;
		this.description = description;
		this.nmbr_jaime = nmbr_jaime;
		this.nmbr_commentaire = nmbr_commentaire;
		this.nmbr_partage = nmbr_partage;
		this.media = media;
		this.nom = nom;
		this.prenom = prenom;
		this.avatar = avatar;
		this.id_publication = id_publication;
		this.id_admin = id_admin;
		this.id_blog = id_blog;
		this.titre = titre;
		this.descr = descr;
		this.nb_jaime = nb_jaime;
		this.nb_partage = nb_partage;
		this.nb_commentaire = nb_commentaires;
		this.m = m;
		this.type_media = type_media;
		this.date_creation = date_creation;
		this.type_blog = type_blog;
		this.count = count;
		this.media_profil = media_profil;
		this.liked = liked;
		this.humeur = humeur;
		this.position = position;
		this.background = background;
		this.delai = delai;
		this.permission = permission;
		this.users_likes = users_likes;

	}

	public String getId_publications() {
		return id_publications;
	}

	public String getId_publicataire() {
		return id_publicataire;
	}

	public String getId_utilisateur() {
		return id_utilisateur;
	}

	public String getId_partage() {
		return id_partage;
	}

	public String getId_partageataire() {
		return id_partageataire;
	}

	public String getId_pub() {
		return id_pub;
	}

	/**
	 * Reads the same field as getId_publicataire_p further down; both spellings return
	 * id_publicataire_p.
	 */
	public String getId_publicatire_p() {
		return id_publicataire_p;
	}

	public String getNombre_jaime_p() {
		return nombre_jaime_p;
	}

	public String getNombre_partage_p() {
		return nombre_partage_p;
	}

	public String getNombre_commentaire_p() {
		return nombre_commentaire_p;
	}

	public String getId_jaime() {
		return id_jaime;
	}

	public String getId_jaimeataire() {
		return id_jaimeataire;
	}

	public String getId_pub_aimee() {
		return id_pub_aimee;
	}

	public String getId_publicataire_jaime() {
		return id_publicataire_jaime;
	}

	public String getNombre_jaime_j() {
		return nombre_jaime_j;
	}

	public String getNombre_partage_j() {
		return nombre_partage_j;
	}

	public String getNombre_commentaire_j() {
		return nombre_commentaire_j;
	}

	public String getTemps() {
		return temps;
	}

	public String getType1() {
		return type1;
	}

	public String getDescription() {
		return description;
	}

	public String getNmbr_jaime() {
		return nmbr_jaime;
	}

	public String getNmbr_commentaire() {
		return nmbr_commentaire;
	}

	public String getNmbr_partage() {
		return nmbr_partage;
	}

	public String getMedia() {
		return media;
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

	public String getId_publication() {
		return id_publication;
	}

	public String getId_admin() {
		return id_admin;
	}

	public String getId_blog() {
		return id_blog;
	}

	public String getTitre() {
		return titre;
	}

	public String getDescr() {
		return descr;
	}

	public String getNb_jaime() {
		return nb_jaime;
	}

	public String getNb_partage() {
		return nb_partage;
	}

	public String getNb_commentaire() {
		return nb_commentaire;
	}

	public String getM() {
		return m;
	}

	public String getType_media() {
		return type_media;
	}

	public String getDate_creation() {
		return date_creation;
	}

	public String getType_blog() {
		return type_blog;
	}

	/**
	 * Returns the raw stored text; no count is computed here.
	 */
	public String getCount() {
		return count;
	}

	/**
	 * Returns the string exactly as stored, null when the object was built without it.
	 */
	public String getLiked() {
		return liked;
	}

	public void setId_publications(String id_publications) {
		this.id_publications = id_publications;
	}

	public void setId_publicataire(String id_publicataire) {
		this.id_publicataire = id_publicataire;
	}

	public void setId_utilisateur(String id_utilisateur) {
		this.id_utilisateur = id_utilisateur;
	}

	public void setId_partage(String id_partage) {
		this.id_partage = id_partage;
	}

	public void setId_partageataire(String id_partageataire) {
		this.id_partageataire = id_partageataire;
	}

	public void setId_pub(String id_pub) {
		this.id_pub = id_pub;
	}

	/**
	 * Writes id_publicataire_p, the same field setId_publicataire_p writes, so the last call of
	 * either wins.
	 */
	public void setId_publicatire_p(String id_publicatire_p) {
		this.id_publicataire_p = id_publicatire_p;
	}

	public void setNombre_jaime_p(String nombre_jaime_p) {
		this.nombre_jaime_p = nombre_jaime_p;
	}

	public void setNombre_partage_p(String nombre_partage_p) {
		this.nombre_partage_p = nombre_partage_p;
	}

	public void setNombre_commentaire_p(String nombre_commentaire_p) {
		this.nombre_commentaire_p = nombre_commentaire_p;
	}

	public void setId_jaime(String id_jaime) {
		this.id_jaime = id_jaime;
	}

	public void setId_jaimeataire(String id_jaimeataire) {
		this.id_jaimeataire = id_jaimeataire;
	}

	public void setId_pub_aimee(String id_pub_aimee) {
		this.id_pub_aimee = id_pub_aimee;
	}

	public void setId_publicataire_jaime(String id_publicataire_jaime) {
		this.id_publicataire_jaime = id_publicataire_jaime;
	}

	public void setNombre_jaime_j(String nombre_jaime_j) {
		this.nombre_jaime_j = nombre_jaime_j;
	}

	public void setNombre_partage_j(String nombre_partage_j) {
		this.nombre_partage_j = nombre_partage_j;
	}

	public void setNombre_commentaire_j(String nombre_commentaire_j) {
		this.nombre_commentaire_j = nombre_commentaire_j;
	}

	public void setTemps(String temps) {
		this.temps = temps;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNmbr_jaime(String nmbr_jaime) {
		this.nmbr_jaime = nmbr_jaime;
	}

	public void setNmbr_commentaire(String nmbr_commentaire) {
		this.nmbr_commentaire = nmbr_commentaire;
	}

	public void setNmbr_partage(String nmbr_partage) {
		this.nmbr_partage = nmbr_partage;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setId_publication(String id_publication) {
		this.id_publication = id_publication;
	}

	public void setId_admin(String id_admin) {
		this.id_admin = id_admin;
	}

	public void setId_blog(String id_blog) {
		this.id_blog = id_blog;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public void setNb_jaime(String nb_jaime) {
		this.nb_jaime = nb_jaime;
	}

	public void setNb_partage(String nb_partage) {
		this.nb_partage = nb_partage;
	}

	public void setNb_commentaire(String nb_commentaire) {
		this.nb_commentaire = nb_commentaire;
	}

	public void setM(String m) {
		this.m = m;
	}

	public void setType_media(String type_media) {
		this.type_media = type_media;
	}

	public void setDate_creation(String date_creation) {
		this.date_creation = date_creation;
	}

	public void setType_blog(String type_blog) {
		this.type_blog = type_blog;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	/**
	 * Second accessor for id_publicataire_p, equivalent to getId_publicatire_p.
	 */
	public String getId_publicataire_p() {
		return id_publicataire_p;
	}

	public String getMedia_profil() {
		return media_profil;
	}

	public void setId_publicataire_p(String id_publicataire_p) {
		this.id_publicataire_p = id_publicataire_p;
	}

	public void setMedia_profil(String media_profil) {
		this.media_profil = media_profil;
	}

	public String getDelai() {
		return delai;
	}

	public void setDelai(String delai) {
		this.delai = delai;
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

	public String getHumeur() {
		return humeur;
	}

	public void setHumeur(String humeur) {
		this.humeur = humeur;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getSexe() {
		return sexe;
	}

	public void setSexe(String sexe) {
		this.sexe = sexe;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this
	 * object's state.
	 */
	public ArrayList<Amis> getUsers_likes() {
		return users_likes;
	}

	/**
	 * Replaces the reference; the previous list is no longer seen by this object.
	 */
	public void setUsers_likes(ArrayList<Amis> users_likes) {
		this.users_likes = users_likes;
	}
}
