/*
 * A serializable mood with a string id, an emoticon int and a text, each behind a getter and
 * setter. The no-argument constructor leaves all three unset.
 */
package valrilin.social.network.model;

import java.io.Serializable;

public class Humeur implements Serializable {

	/**
	 * A String, so the feed items' "humeur" JSON value is a string when a mood is set and the
	 * number 0 when it is not.
	 */
	String id;
	int emoticons;
	String txt_humeur;

	public Humeur() {
		super();
	}

	public Humeur(String id, int emoticons, String txt_humeur) {
		super();
		this.id = id;
		this.emoticons = emoticons;
		this.txt_humeur = txt_humeur;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getEmoticons() {
		return emoticons;
	}

	public void setEmoticons(int emoticons) {
		this.emoticons = emoticons;
	}

	public String getTxt_humeur() {
		return txt_humeur;
	}

	public void setTxt_humeur(String txt_humeur) {
		this.txt_humeur = txt_humeur;
	}

}
