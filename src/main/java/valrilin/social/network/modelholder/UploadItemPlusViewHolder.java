/*
 * Binds an "add" tile in the upload list. The close icon is hidden, the image shows an add-image
 * drawable, and tapping the image calls openGallery on the given Upload.OpenGallery listener.
 */
package valrilin.social.network.modelholder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import valrilin.social.network.R;
import valrilin.social.network.activity.Upload;

public class UploadItemPlusViewHolder extends RecyclerView.ViewHolder{
    private ImageView close,image;

    public UploadItemPlusViewHolder(View view) {
        super(view);
        close=view.findViewById(R.id.close);
        image=view.findViewById(R.id.image);

    }

    public void onBind(final Upload.OpenGallery listener){

        // Hidden because this tile has nothing to remove.
        close.setVisibility(View.GONE);

        image.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),R.drawable.ic_add_image_gallery));
        // The listener is passed in on each bind rather than stored, so the tap always reaches the
        // one from the latest bind.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openGallery();
            }
        });

    }

}
