/*
 * Shows a list of images given as string paths. Each bound row loads its path through Glide into
 * the row's image view, with request options from Options.fetchImage called with 90, 90, -1 and
 * null.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.GlideApp;

public class MultiplePicUploadAdapter extends RecyclerView.Adapter<MultiplePicUploadAdapter.MyHolder> {
    /**
     * Image paths held by reference; the list may be null, which getItemCount treats as empty.
     */
    private List<String> mList;
    private Context mContext;
    private SessionManager session;

    public MultiplePicUploadAdapter(List<String> list, Context mcontext) {
        this.mList = list;
        this.mContext = mcontext;
        session = new SessionManager(mContext);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_multiple_gallery_item, viewGroup, false);
        return new MyHolder(v1);
    }

    @Override
    public void onBindViewHolder(MultiplePicUploadAdapter.MyHolder holder, int position) {
        String path = mList.get(position);
        // Glide is bound to the item view, so the load follows that view's lifecycle rather than
        // the whole screen's.
        GlideApp.with(holder.itemView)
                .load(path).apply(Options.fetchImage(90, 90, -1, null))
                .into(holder.ivItemMutiple);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return null == mList ? 0 : mList.size();
    }

    /**
     * Holds the single image view of a row, looked up once when the holder is created.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView ivItemMutiple;


        MyHolder(View view) {
            super(view);
            ivItemMutiple = view.findViewById(R.id.id_index_gallery_item_image);


        }
    }
}
