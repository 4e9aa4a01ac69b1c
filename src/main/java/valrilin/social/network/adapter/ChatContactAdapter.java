/*
 * RecyclerView adapter that shows each Amis as a chat contact row, using one layout and
 * ChatUserHolder. On bind the holder receives the adapter itself. The list can be swapped or read
 * back through setListAmis and getListAmis.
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
import valrilin.social.network.modelholder.ChatUserHolder;
import valrilin.social.network.sqlhelperImpl.SQLMessageHelperImpl;

public class ChatContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private ArrayList<Amis> listAmis;
    private SQLMessageHelperImpl sqlMessageHelper;

    public ChatContactAdapter(Context ctx, ArrayList<Amis> list) {
        this.listAmis = list;
        this.mContext = ctx;

        sqlMessageHelper = new SQLMessageHelperImpl(mContext);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.user_chat_item, parent, false);
        return new ChatUserHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((ChatUserHolder) holder).onBind(listAmis.get(position),this);

    }

    @Override
    public int getItemCount() {
        return listAmis.size();
    }

    /**
     * Only the reference is swapped; the caller must notify the adapter afterwards, or the
     * RecyclerView keeps showing the old rows.
     */
    public void setListAmis(ArrayList<Amis> listAmis) {
        this.listAmis = listAmis;
    }

    public ArrayList<Amis> getListAmis() {
        // Returns the adapter's own list, so the caller's edits change what is displayed.
        return listAmis;
    }
}
