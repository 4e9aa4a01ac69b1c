/*
 * RecyclerView adapter for mixed search results. getItemViewType maps each SearchItem's getType1
 * to a view type: AMIS gives 1, FEEDITEM 2 and BLOG 3, while null entries and any other value give
 * 0. onCreateViewHolder inflates the matching layout and holder, using a progress row for type 0.
 * onBindViewHolder then casts the item to its concrete model. All three methods must agree on this
 * mapping, or a cast fails.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Blog;
import valrilin.social.network.model.PublicationNormal;
import valrilin.social.network.model.SearchItem;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;
import valrilin.social.network.modelholder.SearchBlogHolder;
import valrilin.social.network.modelholder.SearchItemHolder;
import valrilin.social.network.modelholder.SearchPublicationHolder;

public class AmisAdapterSearch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces the initial empty list with the caller's list itself. Later changes
     * the caller makes to that list are what the adapter shows.
     */
    private List<SearchItem> data = Collections.emptyList();

    private LayoutInflater inflater;


    public AmisAdapterSearch(Context ctx, List<SearchItem> data){

        inflater = LayoutInflater.from(ctx);
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {

        // For example, an item whose type1 equals SearchItem.BLOG yields 3, and onCreateViewHolder
        // then inflates search_blog_item.
        int typeView =0;
        if(data==null){
            typeView =0;
        }else {
            if(data.get(position)!=null){

                if(data.get(position).getType1()== SearchItem.AMIS){
                    typeView =1;
                }else if(data.get(position).getType1()== SearchItem.FEEDITEM){
                    typeView =2;
                }else if(data.get(position).getType1()== SearchItem.BLOG){
                    typeView =3;
                }
            }else{
                typeView =0;
            }
        }

        return typeView;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder =null;
        switch (viewType){

            case 1:
                View v1 = inflater.inflate(R.layout.container_fish,parent,false);
                holder = new SearchItemHolder(v1);
                break;

            case 2:
                View v2 = inflater.inflate(R.layout.search_publication_item,parent,false);
                holder = new SearchPublicationHolder(v2);
                break;

            case 3:
                View v3 = inflater.inflate(R.layout.search_blog_item,parent,false);
                holder = new SearchBlogHolder(v3);
                break;

            // Type 0 covers null entries and unknown type1 values; both get InvitationsAdapter's
            // ProgressViewHolder.
            default:
                View v = inflater.inflate(R.layout.progress_item,parent,false);
                holder = new ProgressViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Null entries and entries with type1 0 are not bound, so their progress row keeps its
        // inflated default state.
        if(data.get(position)!= null){
            if(data.get(position).getType1()!=0){

                if(data.get(position).getType1() == SearchItem.AMIS){
                    // This cast relies on every item with type1 SearchItem.AMIS being an Amis.
                    // Likewise SearchItem.FEEDITEM must be a PublicationNormal and SearchItem.BLOG
                    // a Blog.
                    Amis current = (Amis) data.get(position);
                    ((SearchItemHolder) holder).onBind(current);

                }else if(data.get(position).getType1() == SearchItem.FEEDITEM){

                    PublicationNormal current = (PublicationNormal) data.get(position);
                    ((SearchPublicationHolder) holder).onBind(current);

                }else if(data.get(position).getType1() == SearchItem.BLOG){

                    Blog current = (Blog) data.get(position);
                    ((SearchBlogHolder) holder).onBind(current);

                }else{
                    // This branch is reached only for a nonzero type1 that matches none of the
                    // three constants. getItemViewType mapped such items to 0, so the holder here
                    // is a ProgressViewHolder and the cast holds.
                    ProgressViewHolder vh1 = (ProgressViewHolder) holder;
                    vh1.progressBar.setIndeterminate(true);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // The count includes null entries, each of which occupies a progress row.
        return data.size();
    }
}
