/*
 * Keeps references to a header's text and nested RecyclerView, found once by id so the adapter can
 * fill them on each bind without searching again.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import valrilin.social.network.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView news_txt;
    public RecyclerView recycler_view_header;

    public HeaderViewHolder(View view) {
        super(view);
        recycler_view_header = (RecyclerView) view.findViewById(R.id.recycler_view_header);
        news_txt = (TextView) view.findViewById(R.id.news_txt);
    }
}
