/*
 * Shows a horizontal list of Amis entries, inflating activity_gallery_item for each row and
 * leaving all per-item display to AmisHeaderViewHolder.onBind. A view type is computed for each
 * item, but onCreateViewHolder ignores it, so every row uses the same layout.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.modelholder.AmisHeaderViewHolder;

class HorizontalRecyclerAdapter extends RecyclerView.Adapter<AmisHeaderViewHolder> {

    private Context mContext;
    private ArrayList<Amis> mList;
    private SessionManager session;


    HorizontalRecyclerAdapter(ArrayList<Amis> list, Context mcontext) {
        mList = list;
        mContext = mcontext;
        session = new SessionManager(mContext);

    }

    @NonNull
    @Override
    public AmisHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_gallery_item, viewGroup, false);
        return new AmisHeaderViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull AmisHeaderViewHolder viewHolder, int position) {
        viewHolder.onBind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mList == null ? 0 : mList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a null entry, 1 when the type is "new_pub", and 0 otherwise, including
        // when the type is null.
        return mList.get(position) != null ? (mList.get(position).getType() != null ? mList.get(position).getType().equals("new_pub") ? 1 : 0 : 0) : -1;
    }
}
