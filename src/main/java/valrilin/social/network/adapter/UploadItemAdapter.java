/*
 * Shows the media chosen for an upload as a list of image rows, video rows and an "add more" row.
 * Each row's view type comes from the item's own type field and picks both the layout and the
 * holder class. Image and video holders get the shared removeItem callback and remove themselves
 * by index. The "add more" holder gets only the Upload.OpenGallery listener and never reads its
 * list item.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.activity.Upload;
import valrilin.social.network.model.UploadItem;
import valrilin.social.network.modelholder.UploadItemPlusViewHolder;
import valrilin.social.network.modelholder.UploadItemViewHolder2;
import valrilin.social.network.modelholder.UploadItremViewHolder;

public class UploadItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    // Removes an item from the list when its holder asks for it
    RemoveItem removeItem = new RemoveItem() {
        @Override
        public void remove(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void openGallery() {

        }
    };
    private ArrayList<UploadItem> mList;
    /**
     * Passed only to the "add more" holder so it can ask the Upload screen to open the gallery.
     */
    private Upload.OpenGallery listener;

    public UploadItemAdapter(Context context, ArrayList<UploadItem> list,Upload.OpenGallery listener) {
        mContext = context;
        mList = list;
        this.listener=listener;
    }

    // view types: 0 = image, 1 = video, 2 = "add more" item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.upload_image_item, parent, false);
            holder = new UploadItremViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.upload_video_item, parent, false);
            holder = new UploadItemViewHolder2(view);
        } else {
            // The "add more" row reuses the image layout but is bound by a different holder.
            View view = LayoutInflater.from(mContext).inflate(R.layout.upload_image_item, parent, false);
            holder = new UploadItemPlusViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class, not the item, decides what it is given: the "add more" holder gets the
        // listener, and any other non-image holder is treated as a video holder.
        if(holder instanceof UploadItremViewHolder){
            ((UploadItremViewHolder)holder).onBind(mList.get(position),position,removeItem);

        }else if(holder instanceof UploadItemPlusViewHolder){
            ((UploadItemPlusViewHolder)holder).onBind(listener);

        }else {
            ((UploadItemViewHolder2)holder).onBind(mList.get(position),position,removeItem);

        }

    }

    @Override
    public int getItemCount() {
        return  mList.size();
    }


    public interface RemoveItem {
         void remove(int position);
        void openGallery();
    }
    @Override
    public int getItemViewType(int position) {
        // Item type 0 maps to view type 0 (image) and 1 maps to 1 (video). Any other type value,
        // for example 2 or 7, maps to 2, the "add more" row.
        return mList.get(position).getType() == 0 ? 0 :(mList.get(position).getType() == 1 ? 1 : 2) ;
    }
}
