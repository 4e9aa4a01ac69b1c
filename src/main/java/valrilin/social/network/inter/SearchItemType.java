/*
 * Builds a SearchItem subtype from one JSON object, with an Android Context available to the
 * implementation.
 */
package valrilin.social.network.inter;

import android.content.Context;

import org.json.JSONObject;

import valrilin.social.network.model.SearchItem;

public interface SearchItemType< T extends SearchItem> {
    T getItemType(JSONObject jsonObject, Context context);
}
