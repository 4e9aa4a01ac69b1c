package valrilin.social.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment on a publication or blog article, with its author, like state and counters (all as
 * text) and the replies under it. Its type1 is SearchItem.COMMENT so it can sit in a feed list.
 */
public class Comment extends SearchItem implements Serializable {

	private int id;
	private String userId, nom_from, commentaire, id_publication, createdAt, avatar;
	private String liked = "0", countLike = "0", countcomment = "0";
	private String id_commentaire_principale, type;
	private ArrayList<UnderComment> list = new ArrayList<UnderComment>();

	public Comment() {
		super();
		setType1(SearchItem.COMMENT);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNom_from() {
		return nom_from;
	}

	public void setNom_from(String nom_from) {
		this.nom_from = nom_from;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public String getId_publication() {
		return id_publication;
	}

	public void setId_publication(String id_publication) {
		this.id_publication = id_publication;
	}

	/**
	 * Creation time as sent by the server (epoch seconds as text).
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * "1" when the current user likes this comment, "0" otherwise.
	 */
	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public String getCountLike() {
		return countLike;
	}

	public void setCountLike(String countLike) {
		this.countLike = countLike;
	}

	public String getCountcomment() {
		return countcomment;
	}

	public void setCountcomment(String countcomment) {
		this.countcomment = countcomment;
	}

	public String getId_commentaire_principale() {
		return id_commentaire_principale;
	}

	public void setId_commentaire_principale(String id_commentaire_principale) {
		this.id_commentaire_principale = id_commentaire_principale;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The replies; callers add to this list directly.
	 */
	public ArrayList<UnderComment> getList() {
		return list;
	}

	public void setList(ArrayList<UnderComment> list) {
		this.list = list;
	}

}
