/*
 * Holds a video entry in the upload list and wires only its close control, which calls
 * removeItem.remove with the position given at bind time.
 */
package valrilin.social.network.modelholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import valrilin.social.network.R;
import valrilin.social.network.adapter.UploadItemAdapter;
import valrilin.social.network.model.UploadItem;

public class UploadItemViewHolder2 extends RecyclerView.ViewHolder{
    private VideoView close_video,video;

    public UploadItemViewHolder2(View view) {
        super(view);
        close_video=view.findViewById(R.id.close_video);
        video=view.findViewById(R.id.video);
    }

    public void onBind(final UploadItem item, final int position, final UploadItemAdapter.RemoveItem removeItem){

        // The position is fixed when the item is bound, so the adapter must rebind after removals
        // or later taps remove the wrong index.
        close_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem.remove(position);
            }
        });

    }

}
