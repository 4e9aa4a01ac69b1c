/*
 * Feeds a GridView with one ImageView per drawable resource id from the caller's list. New cells
 * are square and sized to one grid column, while recycled cells keep their size and only get the
 * new drawable.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * GridView adapter showing one square ImageView per drawable id of the given list.
 */
public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<Integer> imageIds;

    public ImageAdapter(Context mContext, List<Integer> imageIds) {
        this.mContext = mContext;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object getItem(int position) {
        return imageIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow the row index and not the drawable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled cell is reused as is; only its drawable changes.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // Example: a 1080-pixel-wide grid with 3 columns gives 360-pixel cells. Before the
            // grid has been measured (width 0), or when it reports no column count, the cell falls
            // back to wrap_content on both sides.
            int size = parent.getWidth() > 0 && parent instanceof GridView && ((GridView) parent).getNumColumns() > 0
                    ? parent.getWidth() / ((GridView) parent).getNumColumns()
                    : GridView.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(imageIds.get(position));
        return imageView;
    }
}
