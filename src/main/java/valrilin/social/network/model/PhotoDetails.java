/*
 * Holds one photo's data as strings: its id, name, description, two count fields, a user id,
 * position, humeur and liked value. The counts and the liked value are not numbers or booleans
 * here, so callers must parse them before doing arithmetic or tests, and nothing checks what they
 * contain.
 */
package valrilin.social.network.model;

import java.io.Serializable;

public class PhotoDetails implements Serializable {
    private String id_photo;
    private String name_photo;
    /**
     * Kept as text, for example "12"; code that needs a number must parse it, and parsing null or
     * non-numeric text fails.
     */
    private String nbre_jaime_photo;
    private String nbre_comments_photo;
    private String description_photo;
    private String id_utilisateur;
    private String position;
    /**
     * A plain string here, unlike the Humeur object NewPublicationNormal keeps under the same
     * name.
     */
    private String humeur;
    /**
     * Stored as text, not as a boolean.
     */
    private String liked;

    public PhotoDetails() {

    }

    /**
     * Arguments follow field order, with the user id sixth, between the description and position.
     */
    public PhotoDetails(String id_photo, String name_photo, String nbre_jaime_photo, String nbre_comments_photo, String description_photo, String id_utilisateur, String position, String humeur, String liked) {
        this.id_photo = id_photo;
        this.name_photo = name_photo;
        this.nbre_jaime_photo = nbre_jaime_photo;
        this.nbre_comments_photo = nbre_comments_photo;
        this.description_photo = description_photo;
        this.id_utilisateur = id_utilisateur;
        this.position = position;
        this.humeur = humeur;
        this.liked = liked;
    }

    public String getId_photo() {
        return id_photo;
    }

    public void setId_photo(String id_photo) {
        this.id_photo = id_photo;
    }

    public String getName_photo() {
        return name_photo;
    }

    public void setName_photo(String name_photo) {
        this.name_photo = name_photo;
    }

    public String getNbre_jaime_photo() {
        return nbre_jaime_photo;
    }

    public void setNbre_jaime_photo(String nbre_jaime_photo) {
        this.nbre_jaime_photo = nbre_jaime_photo;
    }

    public String getNbre_comments_photo() {
        return nbre_comments_photo;
    }

    public void setNbre_comments_photo(String nbre_comments_photo) {
        this.nbre_comments_photo = nbre_comments_photo;
    }

    public String getDescription_photo() {
        return description_photo;
    }

    public void setDescription_photo(String description_photo) {
        this.description_photo = description_photo;
    }


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getHumeur() {
        return humeur;
    }

    public void setHumeur(String humeur) {
        this.humeur = humeur;
    }

    public String getId_utilisateur() {
        return id_utilisateur;
    }

    public void setId_utilisateur(String id_utilisateur) {
        this.id_utilisateur = id_utilisateur;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }
}
