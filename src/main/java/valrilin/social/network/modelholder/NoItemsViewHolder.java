/*
 * Placeholder holder for an empty list. It only keeps the given Context; its other public fields
 * stay null unless assigned from outside.
 */
package valrilin.social.network.modelholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import valrilin.social.network.utils.CircleImageView;

public class NoItemsViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView avatar;
    public View view;
    public TextView name;
    public Context mContext;

    public NoItemsViewHolder(View view, Context context) {
        super(view);
        mContext = context;
    }
}
