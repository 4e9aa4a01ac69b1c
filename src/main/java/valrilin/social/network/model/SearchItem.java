/*
 * Base class for items shown in search or feed lists. type1 holds one of the constants below as
 * the item's kind and stays 0 until setType1 is called.
 */
package valrilin.social.network.model;

import java.io.Serializable;

public abstract class SearchItem implements Serializable {

	public final static int FEEDITEM = 1010;

	public final static int AMIS = 2010;

	public final static int SEGGESTIONFRIEND = 3010;

	public final static int SEGGESTIONBLOG = 4010;

	public final static int BLOG = 5010;

	public final static int HEADER = 6010;

	public final static int COMMENT = 7010;

	public final static int NOTIFICATIONS = 8010;

	public final static int PROGRESS = 9010;

	private int type1;

	public int getType1() {
		return type1;
	}

	public void setType1(int type1) {
		this.type1 = type1;
	}

}
