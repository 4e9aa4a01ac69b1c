/*
 * RecyclerView adapter for a list of Blog. Position 0 is always a header whose click opens
 * CreationBlogActivity. Every later non-null entry becomes a MyBlogListViewHolder row, and every
 * null entry becomes a progress spinner. The caller flips the loading and nomore flags through
 * setLoaded and setNomore.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.activity.CreationBlogActivity;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Blog;
import valrilin.social.network.modelholder.HeaderViewBlogHolder;
import valrilin.social.network.modelholder.MyBlogListViewHolder;
import valrilin.social.network.adapter.InvitationsAdapter.ProgressViewHolder;

public class BlogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position 0 is shown as the header whatever it holds, so the first element is never bound as
     * a blog. For example, [x, b1, null] shows the header, a row for b1 and a spinner, with a
     * count of 3.
     */
    List<Blog> data = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;

    private SessionManager session;
    private Intent intentblogprofil = null;
    private boolean loading;

    private boolean nomore;

    private int feedListempty=0;


    public BlogListAdapter(Context conte, List<Blog> data){
        this.context = conte;
        this.inflater = LayoutInflater.from(context);
        this.session = new SessionManager(context);
        this.data = data;

    }
    @Override
    public int getItemViewType(int position) {

        int typeView =0;
        // The header check comes first, so position 0 becomes the header even when its element is
        // null.
        if(position == 0){
            typeView =0;
        }else if(data.get(position)!=null){
            typeView = 1;

        }else{
            typeView =2;
        }
        return typeView;

    }

    public void setLoaded() {
        loading = false;
    }
    /**
     * nomore is only ever set to true here; no reset appears in this class.
     */
    public void setNomore() {
        nomore = true;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder =null;
        if (viewType == 0) {


            //inflate your layout and pass it to view holder
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_view_add_blog, parent, false);

            holder = new HeaderViewBlogHolder(v,context,4001);


        } else if(viewType == 1){
            //inflate your layout and pass it to view holder
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_blog_fish,parent,false);

            holder = new MyBlogListViewHolder(v);


        }else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item,parent,false);

            holder = new ProgressViewHolder(v);


        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof HeaderViewBlogHolder){

            HeaderViewBlogHolder myHolder = (HeaderViewBlogHolder) holder;
            // The header always shows the createblognew string on a white background.
            myHolder.name.setText(myHolder.mContext.getResources().getString(R.string.createblognew));
            myHolder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            ((HeaderViewBlogHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((HeaderViewBlogHolder) holder).mContext.startActivity(new Intent(context,CreationBlogActivity.class));

                }
            });

        }else if(holder instanceof MyBlogListViewHolder){

            ((MyBlogListViewHolder)holder).onBind(data.get(position),position);

        }else if(holder instanceof ProgressViewHolder){

            ProgressViewHolder vh1 = (ProgressViewHolder) holder;
            vh1.progressBar.setIndeterminate(true);
        }

    }



    @Override
    public int getItemCount() {
        // The count includes the header slot at position 0 and any null placeholders.
        return data.size();
    }
}
