/*
 * Holds ten string fields, an id and a user id among them, each stored exactly as received, with a
 * getter and setter for each. toJSON copies the current values into an org.json JSONObject under
 * keys that mostly match the field names.
 */
package valrilin.social.network.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Permission implements Serializable {

    private String id;
    private String id_utilisateur;
    private String voir_mon_contenu;
    private String me_contacter;
    private String me_trouver;
    private String voir_mon_journal;
    private String afficher_mn_num;
    private String afficher_ma_date_naissance;
    private String afficher_mes_amis;
    private String afficher_mon_code;

    /**
     * Leaves every field null; toJSON on such an object gives an empty JSON object, because
     * org.json drops a key put with a null value.
     */
    public Permission() {

    }

    /**
     * Arguments follow field order; all are strings, so no parsing or validation happens here.
     */
    public Permission(String id, String id_utilisateur, String voir_mon_contenu, String me_contacter, String me_trouver, String voir_mon_journal, String afficher_mn_num, String afficher_ma_date_naissance, String afficher_mes_amis, String afficher_mon_code) {
        this.id = id;
        this.id_utilisateur = id_utilisateur;
        this.voir_mon_contenu = voir_mon_contenu;
        this.me_contacter = me_contacter;
        this.me_trouver = me_trouver;
        this.voir_mon_journal = voir_mon_journal;
        this.afficher_mn_num = afficher_mn_num;
        this.afficher_ma_date_naissance = afficher_ma_date_naissance;
        this.afficher_mes_amis = afficher_mes_amis;
        this.afficher_mon_code = afficher_mon_code;
    }

    public String getId() {
        return id;
    }

    public String getId_utilisateur() {
        return id_utilisateur;
    }

    public String getVoir_mon_contenu() {
        return voir_mon_contenu;
    }

    public String getMe_contacter() {
        return me_contacter;
    }

    public String getMe_trouver() {
        return me_trouver;
    }

    public String getVoir_mon_journal() {
        return voir_mon_journal;
    }

    public String getAfficher_mn_num() {
        return afficher_mn_num;
    }

    public String getAfficher_ma_date_naissance() {
        return afficher_ma_date_naissance;
    }

    public String getAfficher_mes_amis() {
        return afficher_mes_amis;
    }

    public String getAfficher_mon_code() {
        return afficher_mon_code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_utilisateur(String id_utilisateur) {
        this.id_utilisateur = id_utilisateur;
    }

    public void setVoir_mon_contenu(String voir_mon_contenu) {
        this.voir_mon_contenu = voir_mon_contenu;
    }

    public void setMe_contacter(String me_contacter) {
        this.me_contacter = me_contacter;
    }

    public void setMe_trouver(String me_trouver) {
        this.me_trouver = me_trouver;
    }

    public void setVoir_mon_journal(String voir_mon_journal) {
        this.voir_mon_journal = voir_mon_journal;
    }

    public void setAfficher_mn_num(String afficher_mn_num) {
        this.afficher_mn_num = afficher_mn_num;
    }

    public void setAfficher_ma_date_naissance(String afficher_ma_date_naissance) {
        this.afficher_ma_date_naissance = afficher_ma_date_naissance;
    }

    public void setAfficher_mes_amis(String afficher_mes_amis) {
        this.afficher_mes_amis = afficher_mes_amis;
    }

    public void setAfficher_mon_code(String afficher_mon_code) {
        this.afficher_mon_code = afficher_mon_code;
    }

    /**
     * Builds a fresh JSONObject on each call, so later changes to it never reach this object. Any
     * null field is left out, since JSONObject.put removes a key when given null. Every key equals
     * its field name except afficher_ma_date_naissance, which is written under the shorter key
     * afficher_ma_date, so a reader must look for that key; for example a value of "1" there comes
     * out as {"afficher_ma_date":"1"}.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("id",id);
        jsonObject.put("id_utilisateur",id_utilisateur);
        jsonObject.put("voir_mon_contenu",voir_mon_contenu);
        jsonObject.put("me_contacter",me_contacter);
        jsonObject.put("me_trouver",me_trouver);
        jsonObject.put("voir_mon_journal",voir_mon_journal);
        jsonObject.put("afficher_mn_num",afficher_mn_num);
        jsonObject.put("afficher_ma_date",afficher_ma_date_naissance);
        jsonObject.put("afficher_mes_amis",afficher_mes_amis);
        jsonObject.put("afficher_mon_code",afficher_mon_code);
        return jsonObject;
    }
}
