package valrilin.social.network.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.model.Amis;
import valrilin.social.network.utils.CircleImageView;
import valrilin.social.network.utils.Options;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;
import valrilin.social.network.volley.GlideApp;

// ArrayAdapter is a concrete BaseAdapter that is backed by an array of arbitrary objects.
public class TagAmisAdapter extends ArrayAdapter<Amis> {

    public TagAmisAdapter(Context context, ArrayList<Amis> users) {
        // The resource id is 0 because getView inflates its own layout, so the superclass never
        // creates rows itself.
        super(context, 0, users);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        Amis user = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Recycled rows are reused, and a new row is inflated only when none is offered.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_tag, parent, false);
        }

        // A null item returns the view untouched, so a recycled row keeps whatever it last showed.
        if (user != null) {
            // Lookup view for data population
            TextView tvName = (TextView) convertView.findViewById(R.id.name);
            CircleImageView ivAvatar = (CircleImageView) convertView.findViewById(R.id.avatar_tag);
            // Populate the data into the template view using the data object
            tvName.setText(Utils.getName(user.getNom(), user.getPrenom()));
            // The avatar path is the user folder, then the id, then the fixed 130x130 profile
            // size, then the file name. The placeholder image depends on the user's sex.
            GlideApp.with(getContext())
                    .load(ConfigURL.URL_USER_FOLDER + user.getId() + "/profil/130x130/" + user.getAvatar())
                    .apply(Options.fetchImage(Options.PROFIL, PictureUtils.getImageAvatar(user.getSexe()), null))
                    .into(ivAvatar);
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
