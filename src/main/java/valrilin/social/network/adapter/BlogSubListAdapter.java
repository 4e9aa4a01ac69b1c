package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.model.Blog;
import valrilin.social.network.modelholder.MyBlogListViewHolder;

/**
 * Blogs the user is subscribed to (ListBlogSubscribFragment), in the rows of BlogListAdapter
 * (MyBlogListViewHolder: title, category, picture; a tap opens the blog). Unlike BlogListAdapter
 * there is no "create blog" header: null entries (the cached list starts with one) are skipped.
 */
public class BlogSubListAdapter extends RecyclerView.Adapter<MyBlogListViewHolder> {
    private List<Blog> data = Collections.emptyList();
    private Context context;

    public BlogSubListAdapter(Context conte, List<Blog> data) {
        this.context = conte;
        if (data != null)
            this.data = data;
    }

    /**
     * The blog shown at a position, counting only the non-null entries.
     */
    private Blog getBlog(int position) {
        int i = -1;
        for (Blog blog : data) {
            if (blog != null && ++i == position)
                return blog;
        }
        return null;
    }

    @Override
    public MyBlogListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.container_blog_fish, parent, false);
        return new MyBlogListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyBlogListViewHolder holder, int position) {
        holder.onBind(getBlog(position), position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Blog blog : data) {
            if (blog != null)
                count++;
        }
        return count;
    }
}
