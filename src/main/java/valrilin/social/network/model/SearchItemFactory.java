/*
 * Turns one search-result JSONObject into a SearchItem by reading its "type1" string and passing
 * the object to the matching JSONUtils fetcher. getInstance creates one shared factory on first
 * use.
 */
package valrilin.social.network.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.inter.SearchItemType;
import valrilin.social.network.utils.JSONUtils;

public class SearchItemFactory implements SearchItemType<SearchItem> {

	private static final String USER_TYPE = "users", PUBLICAITON_TYPE = "publications",
			BLOG_TYPE = "blog";
	private static SearchItemFactory instance = null;

	private SearchItemFactory() {
		super();
	}

	public static SearchItemFactory getInstance() {
		if (instance == null) {
			instance = new SearchItemFactory();
		}
		return instance;
	}

	@Override
	public SearchItem getItemType(JSONObject jsonObject, Context context) {
		SearchItem item = null;
		try {
			switch (jsonObject.getString("type1")) {
			case USER_TYPE:
				item = JSONUtils.fetchAmis(jsonObject);
				break;
			case PUBLICAITON_TYPE:
				item = JSONUtils.fetchPublicationSearch(jsonObject, context);
				break;
			case BLOG_TYPE:
				item = JSONUtils.fetchBlog(jsonObject);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}
}
