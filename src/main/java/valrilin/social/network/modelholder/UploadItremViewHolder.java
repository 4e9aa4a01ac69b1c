/*
 * Shows one picked local image in the upload list. It sets the image height from the size reported
 * by the item, wires the close icon to removal by position, and loads the file from disk with
 * Glide.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import valrilin.social.network.R;
import valrilin.social.network.adapter.UploadItemAdapter;
import valrilin.social.network.model.UploadItem;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.GlideApp;

public class UploadItremViewHolder extends RecyclerView.ViewHolder{
    private ImageView close,image;
    public UploadItremViewHolder(View view) {
        super(view);
        close=view.findViewById(R.id.close);
        image=view.findViewById(R.id.image);

    }

    public void onBind(final UploadItem item, final int position, final UploadItemAdapter.RemoveItem removeItem){

        // Only sizes 1 and 2 set a height, from dimension resources in pixels truncated to int.
        // For any other size the height from the layout, or from a recycled view's previous bind,
        // stays unchanged.
        if (item.getSize()==1){
            image.getLayoutParams().height=(int) itemView.getContext().getResources().getDimension(R.dimen.one_element);
        }else if (item.getSize()==2){
            image.getLayoutParams().height=(int) itemView.getContext().getResources().getDimension(R.dimen.two_element);
        }





        // Removal uses the position captured at this bind.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem.remove(position);
            }
        });

        // item.getUrl() is used as a filesystem path, not a web address.
        GlideApp.with(itemView.getContext())
                .load(new File(item.getUrl()))
                .apply(Options.fetchImage(Options.PROFIL,-1,null))
                .into(image);

    }

}
