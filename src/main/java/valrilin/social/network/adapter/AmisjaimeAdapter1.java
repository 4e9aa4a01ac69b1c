/*
 * RecyclerView adapter over a list of User with a single view type 0. Each row inflates
 * amisaimeressource and is bound through AmisAimeViewHolder. getCount and getItem read the list
 * directly; neither is a RecyclerView override.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.model.User;
import valrilin.social.network.modelholder.AmisAimeViewHolder;

public class AmisjaimeAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<User> UserList;

    private LayoutInflater mInflater;
    private Context context;

    public AmisjaimeAdapter1(Context ctx, ArrayList<User> results) {
        UserList = results;
        context = ctx;
        mInflater = LayoutInflater.from(ctx);

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType == 0) {
            // Inflating with a null parent means the root layout params of amisaimeressource are
            // ignored.
            View convertView= mInflater.inflate(R.layout.amisaimeressource, null);
            holder=new AmisAimeViewHolder(convertView);
        }
        // getItemViewType always returns 0, so the null holder for any other type is never
        // produced.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips binding for any holder that is not an AmisAimeViewHolder.
        if(holder instanceof AmisAimeViewHolder){
            ((AmisAimeViewHolder)holder).onBind(UserList.get(position));
        }
    }

    public int getCount() {
        return UserList.size();
    }

    public User getItem(int position) {
        return UserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
