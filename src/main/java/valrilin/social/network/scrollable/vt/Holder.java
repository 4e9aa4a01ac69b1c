package valrilin.social.network.scrollable.vt;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base view holder for the rows that a {@link valrilin.social.network.scrollable.ViewType}
 * creates and binds inside a {@link valrilin.social.network.scrollable.ViewTypesAdapter}.
 */
public abstract class Holder extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }
}
