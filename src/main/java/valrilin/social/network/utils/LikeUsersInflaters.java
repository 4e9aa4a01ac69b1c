/*
 * A RecyclerView adapter for the list of users who liked something. It keeps the given list by
 * reference, not a copy. An entry whose id is "last" gets view type 1, inflated as users_like_plus
 * and bound to UsersAvatarPlus with the fixed value 15. Every other entry gets type 2, using
 * users_like bound to UsersAvatar.
 */
package valrilin.social.network.utils;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.model.Amis;
import valrilin.social.network.modelholder.UsersAvatar;
import valrilin.social.network.modelholder.UsersAvatarPlus;

public class LikeUsersInflaters extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Amis> mList;

    public LikeUsersInflaters(ArrayList<Amis> list)
    {
            mList=list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any viewType other than 1 builds a UsersAvatar holder, which must match the types
        // getItemViewType returns.
        if(viewType==1){
            View view   =   LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.users_like_plus, parent, false);
            holder  =   new UsersAvatarPlus(view);

        }else{
            View view   =   LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.users_like, parent, false);
            holder  =   new UsersAvatar(view);

        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UsersAvatarPlus)
            ((UsersAvatarPlus)holder).onBind(15);
        else
            ((UsersAvatar)holder).onBind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the "last" marker entry and 2 for any other entry.
        return mList.get(position).getId().equals("last")?1:2;
    }
}
