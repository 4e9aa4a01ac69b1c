package valrilin.social.network.model;

import java.io.Serializable;

/**
 * A gradient background behind a text publication: its id (1 to 7, see BackgroundFactory), the
 * drawable that paints it and the text shown over it.
 */
public class Background implements Serializable {

	private int id;
	private int drawable;
	private String description;

	public Background() {
		super();
	}

	public Background(int id, int drawable, String description) {
		super();
		this.id = id;
		this.drawable = drawable;
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
