/*
 * Shows the localized "no items" search message in a single text view.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import valrilin.social.network.R;

public class NoItemsSearchContact extends RecyclerView.ViewHolder {
    public TextView no_item_search_found_tv;

    public NoItemsSearchContact(View itemView) {
        super(itemView);
        no_item_search_found_tv = itemView.findViewById(R.id.no_item_search_found_tv);
    }

    /**
     * The text is re-read from resources on each bind, so it follows the current locale.
     */
    public void onBind() {
        no_item_search_found_tv.setText(itemView.getContext().getString(R.string.no_items_search));
    }
}
