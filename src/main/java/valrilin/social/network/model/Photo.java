package valrilin.social.network.model;

import java.io.Serializable;

/**
 * One file of a user's publications folder, as listed by the server: owner id, file name, size
 * and type. The image itself lives at URL_USER_FOLDER + owner + "/publications/" + name.
 */
public class Photo implements Serializable {

	private String id_utilisateur;
	private String name;
	private String size;
	private String type;

	public Photo() {
		super();
	}

	public Photo(String id_utilisateur, String name, String size, String type) {
		super();
		this.id_utilisateur = id_utilisateur;
		this.name = name;
		this.size = size;
		this.type = type;
	}

	public String getId_utilisateur() {
		return id_utilisateur;
	}

	public void setId_utilisateur(String id_utilisateur) {
		this.id_utilisateur = id_utilisateur;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
