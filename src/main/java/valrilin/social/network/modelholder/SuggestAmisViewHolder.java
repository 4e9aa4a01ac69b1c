/*
 * Holds a row that contains its own horizontal list of friend suggestions. Each onBind builds a
 * new SuggestionAmisNotifications adapter and a new horizontal LinearLayoutManager for the given
 * list, which replaces whatever the nested RecyclerView showed before.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.adapter.SuggestionAmisNotifications;
import valrilin.social.network.model.Amis;

public class SuggestAmisViewHolder extends RecyclerView.ViewHolder {


    private RecyclerView recyclerView;


    public SuggestAmisViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView)itemView.findViewById(R.id.recycler_view);

    }

    public void onBind(ArrayList<Amis> list){

        SuggestionAmisNotifications aa = new SuggestionAmisNotifications(itemView.getContext(), list);
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext(),RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        // This tells the nested list that its own size does not change when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(aa);


    }
}
