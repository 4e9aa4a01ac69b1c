/*
 * Lists friend suggestions for the notifications screen, reusing the suggestion_amis_item layout.
 * Unlike SuggestionAmisAdapter, it passes no click listener to its holders, so rows are display
 * only here. The list is held by reference, so changes made by the caller appear after the next
 * notify call.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.model.Amis;
import valrilin.social.network.modelholder.SuggestionItemNotificationsViewHolder;

public class SuggestionAmisNotifications extends RecyclerView.Adapter<SuggestionItemNotificationsViewHolder> {


    private Context mContext;

    private ArrayList<Amis> mList;

    public SuggestionAmisNotifications(Context context, ArrayList<Amis> amis) {
        mList = amis;
        mContext = context;
    }

    @Override
    public SuggestionItemNotificationsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suggestion_amis_item, viewGroup, false);
        return new SuggestionItemNotificationsViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(SuggestionItemNotificationsViewHolder holder,final int position) {
        // Only the item and its index reach the holder; row actions are not wired here.
        holder.onBind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != mList ? mList.size() : 0);
    }
}
