/*
 * A serializable chat message holding text, a string status, a date, the sender and recipient, a
 * local id, a message-type code, a delivery-status code, an optional media string or File, and an
 * upload or download progress value. The static ints list the allowed delivery-status and type
 * codes. Six fields carry the package's Attributes annotation with positions 1 to 6 and a length
 * each. The other fields are plain in-memory state. equals treats two messages as the same when
 * sender, recipient, date and text all match, whatever their ids.
 */
package valrilin.social.network.model;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

import valrilin.social.network.inter.Attributes;

@SuppressWarnings("serial")
public class Message implements Serializable {

	/**
	 * Codes 1 to 5 for deliverStatus. They are separate from the String status field, which the
	 * five-argument constructor fills.
	 */
	public static final int STATUS_SEEN_LAST = 4;
	public static final int STATUS_DELIVRED_NOT_LAST = 5;
	public static final int STATUS_DELIVRED = 2;
	public static final int STATUS_SEEN = 3;
	public static final int NOT_DELIVRED = 1;

	/**
	 * Codes 0 to 7 for the type field; new messages start with type 3, the value of TYPE_VIDEO,
	 * until setType is called.
	 */
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_VOCAL = 1;
	public static final int TYPE_PHOTO = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_POSITION = 4;
	public static final int TYPE_TYPING = 5;
	public static final int TYPE_VOCAL_FILE = 6;
	public static final int TYPE_PHOTO_FILE = 7;

	/**
	 * Positions run 1 to 6 in field order; message alone has length -1, while the others are
	 * capped at 10, 15 or 30.
	 */
	@Attributes(isPrimary = false, position = 1, length = -1)
	private String message;
	@Attributes(isPrimary = false, position = 2, length = 10)
	private String status;
	@Attributes(isPrimary = false, position = 3, length = 30)
	private String date_message;
	@Attributes(isPrimary = false, position = 4, length = 15)
	private String user_to;
	@Attributes(isPrimary = false, position = 5, length = 15)
	private String user_from;
	@Attributes(isPrimary = false, position = 6, length = 15)
	private String difference;

	private String id;
	private int type = 3;
	private boolean dateShow = false;
	/**
	 * Starts as delivered, code 2, rather than NOT_DELIVRED.
	 */
	private int deliverStatus = STATUS_DELIVRED;
	private String media;
	private File file;
	private int progress = 0;

	/**
	 * Only this constructor assigns a random UUID as id; the five-argument one leaves id null
	 * until setId is called.
	 */
	public Message() {
		super();
		id = UUID.randomUUID().toString();
	}

	public Message(String message, String status, String date_message,
			String user_to, String user_from) {
		super();
		this.message = message;
		this.status = status;
		this.date_message = date_message;
		this.user_from = user_from;
		this.user_to = user_to;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate_message() {
		return date_message;
	}

	public void setDate_message(String date_message) {
		this.date_message = date_message;
	}

	public String getUser_to() {
		return user_to;
	}

	public void setUser_to(String user_to) {
		this.user_to = user_to;
	}

	public String getUser_from() {
		return user_from;
	}

	public void setUser_from(String user_from) {
		this.user_from = user_from;
	}

	public String getDifference() {
		return difference;
	}

	/**
	 * Leaves difference unchanged, and no shown code assigns it, so getDifference returns null.
	 */
	public void setDifference(String difference) {
	}

	/**
	 * Compares sender, recipient, date and text only, so two messages that differ only in id, type
	 * or status are equal. The argument's four fields must be non-null, or the call throws
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Message) {
			Message msg = (Message) obj;
			if (msg.getUser_from().equals(getUser_from())
					&& msg.getUser_to().equals(getUser_to())
					&& msg.getDate_message().equals(getDate_message())
					&& msg.getMessage().equals(getMessage())) {
				return true;
			}

		}
		return false;
	}

	public boolean isDateShow() {
		return dateShow;
	}

	public void setDateShow(boolean dateShow) {
		this.dateShow = dateShow;
	}

	public void setDeliverStatus(int val) {
		deliverStatus = val;
	}

	public int getDeliverStatus() {
		return deliverStatus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		// Replaces the id, including the UUID chosen by the no-argument constructor.
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public void setFile(File f) {
		file = f;
	}

	public File getFile() {
		return file;
	}

	public void setProgress(int progress) {
		// Stored as given, with no range enforced; it starts at 0.
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

}
