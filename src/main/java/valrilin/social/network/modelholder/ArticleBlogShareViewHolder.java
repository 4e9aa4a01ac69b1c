/*
 * Holds the row view for a shared blog article. Its onBind receives the ArticleBlogShare but sets
 * nothing on the view.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import valrilin.social.network.model.ArticleBlogShare;

public class ArticleBlogShareViewHolder extends RecyclerView.ViewHolder {

    public ArticleBlogShareViewHolder(View view) {
        super(view);
    }

    public void onBind(final ArticleBlogShare feed) {
    }
}
