/*
 * Groups a list of Amis with a boolean flag t. The constructor tags it SearchItem.AMIS, and the
 * list stays null until setList is called.
 */
package valrilin.social.network.model;

import java.util.ArrayList;

public class SuggestionNotification extends SearchItem {

	private ArrayList<Amis> list;

	private boolean t = false;

	public SuggestionNotification() {
		super.setType1(SearchItem.AMIS);
	}

	public boolean isT() {
		return t;
	}

	public void setT(boolean t) {
		this.t = t;
	}

	public ArrayList<Amis> getList() {
		return list;
	}

	public void setList(ArrayList<Amis> list) {
		this.list = list;
	}

}
