/*
 * Serializable search item holding one user's profile as strings, together with a permission
 * object, a selection flag, a message count and a notification type. Fields are filled through the
 * constructors and setters. toJSON writes most of them into a JSONObject keyed mostly by field
 * name, and equals identifies two instances by id alone. Some fields, such as status, isSelected,
 * nmbrMsg and typeNotification, are never written by toJSON.
 */
package valrilin.social.network.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.utils.Utils;

public class Amis extends SearchItem implements Serializable {
    private String id;
    private String nom;
    private String prenom;
    private String type;
    private String apropos;
    private  String avatar;
    private  String code_pays;
    private  String email;
    private  String telephone;
    private  String fonction;
    private  String description;
    private  String date_naissance;
    private  String sexe;
    private  String pays;
    private  String adresse;
    private  String date_inscription;
    private  String gauche;
    private  String droite;
    private  String photo_couverture;
    private  String md5;
    private  String code_pin;
    private  String status;
    /**
     * Exposed as getPermission and setPermission; toJSON dereferences it, so it must be set before
     * serializing.
     */
    private Permission howToShow;
    /**
     * UI selection state only; toJSON does not write it.
     */
    private boolean isSelected;
    private String nmbrMsg;
    /**
     * Starts at 1 for every instance, whichever constructor is used, and toJSON does not emit it.
     */
    private int typeNotification = 1 ;


    /**
     * Leaves every String field and the permission null, isSelected false and typeNotification at
     * 1.
     */
    public Amis() {
    }

    /**
     * Sets only the six given fields; email, type, status, permission and the other fields stay
     * null.
     */
    public Amis(String id, String nom, String prenom, String avatar, String apropos,String code_pays) {

        this.id = id;
        this.nom = nom;
        this.prenom = prenom;
        this.avatar = avatar;
        this.apropos = apropos;
        this.code_pays = code_pays;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public void setApropos(String apropos) {
        this.apropos = apropos;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode_pays(String code_pays) {
        this.code_pays = code_pays;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setFonction(String fonction) {
        this.fonction = fonction;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate_naissance(String date_naissance) {
        this.date_naissance = date_naissance;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public void setDate_inscription(String date_inscription) {
        this.date_inscription = date_inscription;
    }

    public void setGauche(String gauche) {
        this.gauche = gauche;
    }

    public void setDroite(String droite) {
        this.droite = droite;
    }

    public void setPhoto_couverture(String photo_couverture) {
        this.photo_couverture = photo_couverture;
    }

    public String getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getApropos() {
        return apropos;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCode_pays() {
        return code_pays;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFonction() {
        return fonction;
    }

    public String getDescription() {
        return description;
    }

    public String getDate_naissance() {
        return date_naissance;
    }

    public String getSexe() {
        return sexe;
    }

    public String getPays() {
        return pays;
    }

    public String getAdresse() {
        return adresse;
    }

    public String getDate_inscription() {
        return date_inscription;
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

    /**
     * The accessor names say permission while the backing field is howToShow.
     */
    public Permission getPermission() {
        return howToShow;
    }

    public void setPermission(Permission permission) {
        this.howToShow = permission;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCode_pin() {
        return code_pin;
    }

    public void setCode_pin(String code_pin) {
        this.code_pin = code_pin;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getNmbrMsg() {
        return nmbrMsg;
    }

    public void setNmbrMsg(String nmbrMsg) {
        this.nmbrMsg = nmbrMsg;
    }

    /**
     * Two Amis are equal when their ids are equal, whatever their names or other fields hold. This
     * instance's id must be non-null or the call throws NullPointerException, and any argument
     * that is not an Amis gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Amis)
            return ((this.getId().equals(((Amis) obj).getId())));
        return false;
    }

    /**
     * Builds the JSON form key by key. With Android's org.json, a put with a null value removes
     * the key, so any unset String field is simply absent. For example, with only id and nom set,
     * the result holds just id, nom and permission.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.id);
        jo.put("nom", this.nom);
        jo.put("prenom", this.prenom);
        jo.put("type", this.type);
        jo.put("avatar", this.avatar);
        jo.put("apropos", this.apropos);
        jo.put("code_pays", this.code_pays);
        // The key is code_PIN with an upper-case PIN, unlike the field name.
        jo.put("code_PIN", this.code_pin);
        jo.put("md5", this.md5);
        jo.put("gauche", this.gauche);
        jo.put("droite", this.droite);
        jo.put("email", this.email);
        jo.put("telephone", this.telephone);
        jo.put("fonction", this.fonction);
        jo.put("description", this.description);
        jo.put("date_naissance", this.date_naissance);
        jo.put("sexe", this.sexe);
        jo.put("pays", this.pays);
        jo.put("adresse", this.adresse);
        jo.put("date_inscription", this.date_inscription);
        jo.put("photo_couverture", this.photo_couverture);
        jo.put("adresse", this.adresse);
        // Nests the permission's own JSON; a null permission throws NullPointerException here,
        // after all the earlier keys are built.
        jo.put("permission", this.howToShow.toJSON());
        return jo;
    }



    public int getTypeNotification() {
        return typeNotification;
    }

    public void setTypeNotification(int typeNotification) {
        this.typeNotification = typeNotification;
    }

    /** The name as TagAmisAdapter shows it, which a tag puts in the text. */
    @Override
    public String toString() {
        return Utils.getName(nom, prenom);
    }
}
