/*
 * Carries one notification as plain strings: sender and recipient ids and names, the related
 * publication, type, category, read state, date and avatars, plus an optional raw JSON text. Both
 * constructors call setType1(SearchItem.NOTIFICATIONS), so instances can sit in SearchItem lists
 * and be told apart from other kinds there.
 */
package valrilin.social.network.model;

import java.io.Serializable;

public class Notification extends SearchItem implements Serializable {

    private String id;
    private String id_from;
    private String nom_from;
    private String id_to;
    private String id_publication;
    private String type;
    private String categorie;
    /**
     * The read state is kept as a string exactly as supplied; nothing here turns it into a
     * boolean.
     */
    private String lu;
    private String date;
    private String avatar;
    private String avatarfrom;
    private String nomto;
    private String json;

    public Notification() {
        setType1(SearchItem.NOTIFICATIONS);
    }

    /**
     * Takes arguments in field order and sets every field except json, which stays null until
     * setJson is called.
     */
    public Notification(String id, String id_from, String nom_from, String id_to, String id_publication, String type, String categorie, String lu, String date, String avatar, String avatarfrom, String nomto) {
        setType1(SearchItem.NOTIFICATIONS);
        this.id = id;
        this.id_from = id_from;
        this.nom_from = nom_from;
        this.id_to = id_to;
        this.id_publication = id_publication;
        this.type = type;
        this.categorie = categorie;
        this.lu = lu;
        this.date = date;
        this.avatar = avatar;
        this.avatarfrom = avatarfrom;
        this.nomto = nomto;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_from(String id_from) {
        this.id_from = id_from;
    }

    public void setNom_from(String nom_from) {
        this.nom_from = nom_from;
    }

    public void setId_to(String id_to) {
        this.id_to = id_to;
    }

    public void setId_publication(String id_publication) {
        this.id_publication = id_publication;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public void setLu(String lu) {
        this.lu = lu;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getId_from() {
        return id_from;
    }

    public String getNom_from() {
        return nom_from;
    }

    public String getId_to() {
        return id_to;
    }

    public String getId_publication() {
        return id_publication;
    }

    public String getType() {
        return type;
    }

    public String getCategorie() {
        return categorie;
    }

    public String getLu() {
        return lu;
    }

    public String getDate() {
        return date;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarfrom() {
        return this.avatarfrom;
    }

    public void setAvatarfrom(String avatarfrom) {
        this.avatarfrom = avatarfrom;
    }

    public String getNomto() {
        return this.nomto;
    }

    public void setNomto(String nomto) {
        this.nomto = nomto;
    }

    /**
     * Equality is by id alone, so two notifications with the same id match even if other fields
     * differ; throws NullPointerException when this object's id is null. Its parameter type makes
     * it an overload of Object.equals, so calls resolved with an Object argument use identity
     * comparison instead.
     */
    public boolean equals(Notification obj) {

        return id.equals(obj.getId());
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
