/*
 * Holds the header row of a blog list: a text and an avatar. Tapping the text opens the blog
 * creation screen when open equals CREATE_NEW_BLOG, and UploadBlog1 for any other value.
 */
package valrilin.social.network.modelholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import valrilin.social.network.R;
import valrilin.social.network.activity.CreationBlogActivity;
import valrilin.social.network.activity.UploadBlog1;
import valrilin.social.network.helper.SQLiteHandler;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.utils.CircleImageView;

public class HeaderViewBlogHolder extends RecyclerView.ViewHolder {
    /**
     * The only open value that selects CreationBlogActivity.
     */
    private final int CREATE_NEW_BLOG = 4001;
    public TextView name;
    public CircleImageView avatar;
    public RecyclerView recycler_view_header;
    public View view;
    public SessionManager session;
    public SQLiteHandler sqLiteHandler;
    public Context mContext;

    /**
     * context, not view.getContext(), is used to build the session and database helpers and to
     * start either activity. Only name and avatar are looked up from view here.
     */
    public HeaderViewBlogHolder(final View view, Context context, int open) {
        super(view);

        this.mContext = context;
        name = (TextView) view.findViewById(R.id.txt_express);
        avatar = (CircleImageView) view.findViewById(R.id.img_exp);
        session = new SessionManager(mContext);
        sqLiteHandler = new SQLiteHandler(mContext);
        if (open == CREATE_NEW_BLOG)
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CreationBlogActivity.class);
                    mContext.startActivity(intent);
                }
            });
        else name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UploadBlog1.class);
                mContext.startActivity(intent);
            }
        });
    }
}
