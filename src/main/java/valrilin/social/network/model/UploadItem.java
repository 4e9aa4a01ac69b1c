package valrilin.social.network.model;

import java.io.Serializable;

/**
 * One entry of the upload screen's media strip: the local file path, its kind (0 image, 1 video,
 * anything else the "add more" tile) and the size hint its row uses (1 or 2 items shown).
 */
public class UploadItem implements Serializable {

	private String url;
	private int type;
	private int size;

	public UploadItem() {
		super();
	}

	public UploadItem(String url, int type, int size) {
		super();
		this.url = url;
		this.type = type;
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
