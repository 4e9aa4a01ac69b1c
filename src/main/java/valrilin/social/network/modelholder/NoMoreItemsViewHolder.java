/*
 * Holder for the end-of-list row. The constructor stores only the Context and leaves the other
 * public fields null.
 */
package valrilin.social.network.modelholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import valrilin.social.network.utils.CircleImageView;

public class NoMoreItemsViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView avatar;
    public View view;
    public TextView name;
    public Context mContext;

    public NoMoreItemsViewHolder(View view, Context context) {
        super(view);
        mContext = context;
    }
}
