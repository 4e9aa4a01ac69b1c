/*
 * Models a blog, with its counters and customization settings, and serializes it into a flat JSON
 * object. Instances come from either constructor or from getBlog, which lazily creates one shared
 * instance with the no-argument constructor and then keeps returning it. Equality and hashing
 * depend on id_blog alone, so that id must not change while an instance is stored in a hash-based
 * collection. toJSON reads every field except profilpicstyle and toadmin, and renames several of
 * them on the way out.
 */
package valrilin.social.network.model;

import io.socket.utf8.UTF8;
import io.socket.utf8.UTF8Exception;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Blog extends SearchItem implements Serializable
{
	private int id_blog,id_user,nb_jaime,nb_partage,nb_publication;
	private String titre,category,description,media_couveture,media_profil,date_creation;
	/**
	 * This is the shared instance handed out by getBlog. It stays null until the first call, and
	 * nothing in this class resets it.
	 */
	private static Blog blog=null;
	/**
	 * Each customization string is written to JSON under a different key name; for example,
	 * profilPicType goes out as "profil_pics_attr" and accentuationcColor as "accentuation".
	 */
	private String backgroundStyle,titleStyle,titleFontStyle,profilPicType,accentuationcColor,descriptioncolor,profilpicstyle;
	/**
	 * id_blogPersonaliser goes out as "id", separate from "id_blog". The visibility fields and
	 * titleSize are plain ints that default to 0.
	 */
	private int id_blogPersonaliser,titleSize,couverturePicVisibility,titleVisibility,profilPicVisibility;
	/**
	 * toJSON does not read this field; it only travels through its getter and setter.
	 */
	private boolean toadmin=false;

	/**
	 * Only this constructor sets type1 to SearchItem.BLOG. The field-taking constructor does not call
	 * setType1.
	 */
	public Blog() {
		setType1(SearchItem.BLOG);
	}

	/**
	 * Arguments map by position, so titleblog fills titre and theme fills category. The
	 * customization fields keep their defaults: null strings, 0 ints and toadmin false.
	 */
	public Blog(int id_blog, int id_user, String titleblog, int nb_jaime, int nb_partage, int nb_publication,
			String theme, String description, String media_couverture, String media_profil, String date_creation) {
		this.id_blog = id_blog;
		this.id_user = id_user;
		this.titre = titleblog;
		this.nb_jaime = nb_jaime;
		this.nb_partage = nb_partage;
		this.nb_publication = nb_publication;
		this.category = theme;
		this.description = description;
		this.media_couveture = media_couverture;
		this.media_profil = media_profil;
		this.date_creation = date_creation;
	}
	
	
	public boolean isToadmin() {
		return toadmin;
	}


	public void setToadmin(boolean toadmin) {
		this.toadmin = toadmin;
	}


	public String getProfilpicstyle() {
		return profilpicstyle;
	}

	public void setProfilpicstyle(String profilpicstyle) {
		this.profilpicstyle = profilpicstyle;
	}

/////////////////////////////// ----- getBlog() : Récuperer l'instance de Blog

	public static Blog getBlog() {
		// The first call builds the instance with the no-argument constructor, so it starts with
		// type1 set to SearchItem.BLOG. Later calls return that same object, including any changes
		// made to it.
		if(blog==null)
			blog=new Blog();
		return blog;
	}


	public int getTitleSize() {
		return titleSize;
	}


	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}



	public int getTitleVisibility() {
		return titleVisibility;
	}


	public void setTitleVisibility(int titleVisibility) {
		this.titleVisibility = titleVisibility;
	}


	public int getProfilPicVisibility() {
		return profilPicVisibility;
	}


	/**
	 * The Integer is unboxed into the int field, so passing null throws a NullPointerException.
	 */
	public void setProfilPicVisibility(Integer profilPicVisibility) {
		this.profilPicVisibility = profilPicVisibility;
	}


	public String getAccentuationcColor() {
		return accentuationcColor;
	}

	public void setAccentuationcColor(String accentuationcColor) {
		this.accentuationcColor = accentuationcColor;
	}


	public String getDescriptioncolor() {
		return descriptioncolor;
	}

	public void setDescriptioncolor(String descriptioncolor) {
		this.descriptioncolor = descriptioncolor;
	}

	public int getId_blogPersonaliser() {
		return id_blogPersonaliser;
	}


	public void setId_blogPersonaliser(int id_blogPersonaliser) {
		this.id_blogPersonaliser = id_blogPersonaliser;
	}


	public String getBackgroundStyle() {
		return backgroundStyle;
	}

	public void setBackgroundStyle(String backgroundStyle) {
		this.backgroundStyle = backgroundStyle;
	}


	public String getTitleStyle() {
		return titleStyle;
	}

	public void setTitleStyle(String titleStyle) {
		this.titleStyle = titleStyle;
	}


	public String getTitleFontStyle() {
		return titleFontStyle;
	}

	public void setTitleFontStyle(String titleFontStyle) {
		this.titleFontStyle = titleFontStyle;
	}

////////////////////////// ---- TypeProfilPicture
	
	public String getProfilPicType() {
		return profilPicType;
	}

	public void setProfilPicType(String profilPicType) {
		this.profilPicType = profilPicType;
	}



	public int getId_blog() {
		return id_blog;
	}

	public void setId_blog(int id_blog) {
		this.id_blog = id_blog;
	}

	public int getId_user() {
		return id_user;
	}

	public void setId_user(int id_user) {
		this.id_user = id_user;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public int getNb_jaime() {
		return nb_jaime;
	}

	public void setNb_jaime(int nb_jaime) {
		this.nb_jaime = nb_jaime;
	}

	public int getNb_partage() {
		return nb_partage;
	}

	public void setNb_partage(int nb_partage) {
		this.nb_partage = nb_partage;
	}

	public int getNb_publication() {
		return nb_publication;
	}

	public void setNb_publication(int nb_publication) {
		this.nb_publication = nb_publication;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String theme) {
		this.category = theme;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMedia_couveture() {
		return media_couveture;
	}

	public void setMedia_couveture(String media_couveture) {
		this.media_couveture = media_couveture;
	}

	public String getMedia_profil() {
		return media_profil;
	}

	public void setMedia_profil(String media_profil) {
		this.media_profil = media_profil;
	}

	public String getDate_creation() {
		return date_creation;
	}

	public void setDate_creation(String date_creation) {
		this.date_creation = date_creation;
	}


	public int getCouverturePicVisibility() {
		return couverturePicVisibility;
	}


	public void setCouverturePicVisibility(int couverturePicVisibility) {
		this.couverturePicVisibility = couverturePicVisibility;
	}
	@Override
	public int getType1() {
		// This only delegates to SearchItem, so the value is whatever setType1 last stored.
		return super.getType1();
	}
	
	@Override
	public boolean equals(Object object) {
		// Two blogs are equal when their id_blog matches, whatever their other fields. For
		// example, two instances with id 7 but different titles are equal, while null or a
		// non-Blog argument gives false.
		return (object instanceof Blog)&&(getId_blog()==((Blog)object).getId_blog());
	}

	@Override
	public int hashCode() {
		// Returning id_blog directly keeps hashCode consistent with equals.
		return getId_blog();
	}
	
	
	/**
	 * "type1" is always SearchItem.BLOG here, whatever getType1() returns. If encoding titre, category or
	 * description fails, the UTF8Exception reaches the caller and no object is returned.
	 */
	public JSONObject toJSON() throws JSONException, UTF8Exception {
		JSONObject jo = new JSONObject();
		jo.put("type1",SearchItem.BLOG);
		jo.put("id_blog",id_blog);
		jo.put("id_user",id_user);
		//titre,theme,descriprion,media_couverture,media_profil,nb_jaime,nb_partage,nb_publication
		jo.put("titre", UTF8.encode(titre));
		jo.put("theme", UTF8.encode(category));
		jo.put("description", UTF8.encode(description));
		jo.put("media_profil",media_profil);
		jo.put("media_couverture", media_couveture);
		jo.put("nb_jaime",nb_jaime);
		jo.put("nb_partage",nb_partage);
		jo.put("nb_publication",nb_publication);
		jo.put("date_creation",date_creation);
		jo.put("id",id_blogPersonaliser);
		// Any null customization string is left out of the object, because org.json's put removes
		// the key when the value is null.
		jo.put("background_style",backgroundStyle);
		jo.put("profil_pics_attr",profilPicType);
		jo.put("couverture_pics_visibility",couverturePicVisibility);
		jo.put("title_style",titleStyle);
		jo.put("title_font_style",titleFontStyle);
		jo.put("size_title",titleSize);
		jo.put("color_description",descriptioncolor);
		jo.put("accentuation",accentuationcColor);
		jo.put("title_visibility",titleVisibility);
		jo.put("profil_pic_visibility",profilPicVisibility);
		return jo;
	}
}
