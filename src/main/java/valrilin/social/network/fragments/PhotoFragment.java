/*
 * Shows a profile's photos in a grid. onCreateView gives MyAdapter an empty list, sets taps to
 * open the full-screen viewer, then either fetches the folder listing or shows the permission
 * message. getPhotos refills that same list in place when the Volley answer comes and notifies the
 * adapter, so the grid and the tap handler read one shared list. The pending request is kept so
 * onDetach can cancel it. canScrollVertically and onFlingOver let the pager host hand scrolling to
 * the grid.
 */
package valrilin.social.network.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.activity.PicassoSampleActivity;
import valrilin.social.network.adapter.MyAdapter;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Photo;
import valrilin.social.network.profil.FragmentPagerFragment;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

/**
 * Photos tab of the profile screen: a grid of the images in the user's publications folder (the
 * own ones when no user is set). Tapping a photo opens it full screen in PicassoSampleActivity.
 * The same content permission as the journal tab applies.
 */
public class PhotoFragment extends FragmentPagerFragment {

    private GridView gridView;
    private TextView an_error;
    private ProgressBar progressBarr1;
    /**
     * The one list handed to MyAdapter; it is cleared and refilled, never replaced, so
     * notifyDataSetChanged is enough for the grid to show new rows.
     */
    private ArrayList<Photo> photos;
    private SessionManager session;
    /**
     * Stays null when permission is refused, since getPhotos never runs; onDetach checks for that.
     */
    private JsonArrayRequest request;

    public PhotoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo, container, false);
        gridView = (GridView) v.findViewById(R.id.gridphoto);
        an_error = (TextView) v.findViewById(R.id.an_error);
        progressBarr1 = (ProgressBar) v.findViewById(R.id.progressBarr1);
        session = AppController.getInstance().getSession();
        photos = new ArrayList<>();

        // null identifiant = own photos, as MyAdapter reads it.
        final String identifiant = user == null ? null : user.getId();
        gridView.setAdapter(new MyAdapter(getActivity(), R.layout.grid_view_items, photos, identifiant));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The file URL needs a real id, so the own profile falls back to the session's
                // id_utilisateur; with owner "42" and name "a.png" the extra is URL_USER_FOLDER +
                // "42/publications/a.png".
                String owner = identifiant == null ? session.getValue("id_utilisateur").toString() : identifiant;
                Intent intent = new Intent(getContext(), PicassoSampleActivity.class);
                intent.putExtra("id", ConfigURL.URL_USER_FOLDER + owner + "/publications/" + photos.get(position).getName());
                startActivity(intent);
            }
        });

        // Without permission no request is sent: grid and spinner are hidden and only the message
        // is shown.
        if (hasPermission()) {
            getPhotos(identifiant == null ? session.getValue("id_utilisateur").toString() : identifiant);
        } else {
            gridView.setVisibility(View.GONE);
            progressBarr1.setVisibility(View.GONE);
            an_error.setText(getResources().getString(R.string.you_dont_have_permission));
            an_error.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * Same rule as FeedProfilFragment: own profile or no permission object allows, "4" allows
     * everyone, "3" allows friends only.
     */
    private boolean hasPermission() {
        if (user == null || user.getPermission() == null) {
            return true;
        }
        String voir = user.getPermission().getVoir_mon_contenu();
        if ("4".equals(voir)) {
            return true;
        }
        // "3" needs a local friend record with permission for this user; any other value, such as
        // "1", refuses.
        return "3".equals(voir) && AppController.getInstance().getSqLiteHandler().getAmisWithPermission(user.getId()) != null;
    }

    /**
     * The server lists the folder as [{id_utilisateur, name, size, type}]; only jpeg/jpg/png files
     * are kept.
     */
    private void getPhotos(String id) {
        request = new JsonArrayRequest(ConfigURL.URL_REGISTER + "publicationsphoto.php?id=" + id,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBarr1.setVisibility(View.GONE);
                        // Clearing first means a second answer replaces the rows instead of adding
                        // duplicates.
                        photos.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                // An entry missing any of the four keys throws here and is
                                // skipped; the rest of the array is still read.
                                Photo photo = new Photo(obj.getString("id_utilisateur"), obj.getString("name"),
                                        obj.getString("size"), obj.getString("type"));
                                // Lowercased so "IMG.JPG" passes the extension test; other types,
                                // such as videos, are left out.
                                String name = photo.getName().toLowerCase();
                                if (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".png")) {
                                    photos.add(photo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ((MyAdapter) gridView.getAdapter()).notifyDataSetChanged();
                        // Empty after filtering, for instance a folder holding only videos, shows
                        // the no-items text over the empty grid.
                        if (photos.isEmpty()) {
                            an_error.setText(getResources().getString(R.string.no_items_found));
                            an_error.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarr1.setVisibility(View.GONE);
                an_error.setText(getResources().getString(R.string.an_error_was_occured));
                an_error.setVisibility(View.VISIBLE);
            }
        });
        AppController.getInstance().addToRequestQueue(request, "getphotos");
    }

    @Override
    public void onDetach() {
        // Keeps a late answer from touching the views of a detached fragment.
        if (request != null)
            request.cancel();
        super.onDetach();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Before onCreateView the grid is null, so this reports false and the host keeps the
        // scroll.
        return gridView != null && gridView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        // The fling's remaining distance and duration are passed on; duration is cast to int for
        // smoothScrollBy.
        if (gridView != null)
            gridView.smoothScrollBy(y, (int) duration);
    }
}
