/*
 * Shows a friend's published photos in a grid. onCreateView reads the friend (an Amis) from the
 * activity intent, or from the saved state after recreation, builds the listing URL and calls
 * getData. getData queues a Volley request whose reply goes to showGrid, which keeps only jpeg,
 * jpg and png entries and gives the list to MyPublicationGridAdapter. The adapter reads that same
 * list and builds each cell's image URL from the friend's id. With no friend in the intent the
 * activity is closed and no request is sent.
 */
package valrilin.social.network.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.model.Permission;
import valrilin.social.network.model.Photo;
import valrilin.social.network.volley.AppController;
import valrilin.social.network.volley.ConfigURL;

public class FragmentAmisPhotoPublications extends Fragment {

    private  Permission howToShow;
    private SessionManager session;
    private GridView gridView;
    private ArrayList<Photo> images;
    List<Amis> amis;
    /**
     * Base address for the listing; onCreateView resets it and then appends the query, so it holds
     * a full URL only after that step.
     */
    private String DATA_URL =  ConfigURL.URL_REGISTER;
    private Amis amispassed ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    Bundle args = new Bundle();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the friend across recreation; onCreateView reads it back under the same key, but
        // only when the intent still has an "id" extra.
        outState.putSerializable("id", amispassed);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_publications_photo, container, false);
        gridView = (GridView) view.findViewById(R.id.gridmypublicatios);
        session = new SessionManager(getActivity().getApplicationContext());
        images = new ArrayList<>();
        // Reset before appending, so a second onCreateView, such as one after coming back from the
        // back stack, does not add the query twice.
        DATA_URL =  ConfigURL.URL_REGISTER;



        //Read the friend whose photos are shown
        if( getActivity().getIntent().hasExtra("id")  ) {
            if (savedInstanceState == null) {
                amispassed = (Amis) getActivity().getIntent().getExtras().getSerializable("id");
            } else {
                amispassed = (Amis) savedInstanceState.getSerializable("id");
            }

        }
        else {
            amispassed = null;
        }




        // Without a friend there is no id to query, so the screen is left and the empty view
        // returned before any request is made.
        if(amispassed == null){
            getActivity().onBackPressed();
            getActivity().finish();
            return view;
        }
        else {
            // With a friend id of 42 this gives ConfigURL.URL_REGISTER +
            // "publicationsphoto.php?id=42".
            DATA_URL += "publicationsphoto.php?id=" + amispassed.getId();
        }


        getData();

        return view;
    }


    private void getData(){
        // The reply must be a JSON array of photo objects; Volley hands it to showGrid on the main
        // thread.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(DATA_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                //Calling method showGrid to parse the json response
                showGrid(response);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    //This method will parse json data
    private void showGrid(JSONArray j){
        // Each element is parsed on its own, so a JSONException on one entry, such as a missing
        // "size" key, skips only that entry.
        for(int i = 0; i<j.length(); i++){
            try{
                JSONObject obj = j.getJSONObject(i);
                Photo photo = new Photo(
                        obj.getString("id_utilisateur"),
                        obj.getString("name"),
                        obj.getString("size"),
                        obj.getString("type"));

                // The extension is the text after the last dot, and the check is case-sensitive:
                // "beach.jpg" and "a.b.png" are kept, while "beach.JPG" and "clip.mp4" are not.
                String[] fileArray = photo.getName().split("\\.");
                if(fileArray[fileArray.length - 1].equals("jpeg") || fileArray[fileArray.length - 1].equals("jpg") || fileArray[fileArray.length - 1].equals("png") ){
                    images.add(photo);
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        for(int i = 0; i<images.size(); i++) {
            String[] fileArray = images.get(i).getName().split("\\.");
        }

        //Creating GridViewAdapter Object
        MyPublicationGridAdapter gridViewAdapter = new MyPublicationGridAdapter(getContext(),images,getActivity());

        //Adding adapter to gridview
        gridView.setAdapter(gridViewAdapter);
    }

    private class MyPublicationGridAdapter extends BaseAdapter{
        private ImageLoader imageLoader;
        private Context context;
        private ArrayList<Photo> images = new ArrayList<>();
        /**
         * The constructor ends by pointing this.images at the list passed in, so the adapter reads
         * the fragment's list, not a copy.
         */
        public MyPublicationGridAdapter(Context context, ArrayList<Photo> images,Activity activity){
            this.context = context;
            this.images.clear();
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //Creating the image view for this cell
            NetworkImageView networkImageView = new NetworkImageView(context);
            imageLoader = AppController.getInstance().getImageLoader();
            String url ;
            // amispassed is set whenever getData has run, so the friend's folder is used and the
            // session user's id is only the fallback. Example: friend 42 and photo a.png give
            // URL_USER_FOLDER + "42/publications/a.png".
            if(amispassed == null) {
                url = ConfigURL.URL_USER_FOLDER + session.getValue("id_utilisateur") + "/publications/" + images.get(position).getName();
            }
            else{
                url = ConfigURL.URL_USER_FOLDER + amispassed.getId() + "/publications/" + images.get(position).getName();
            }

            // The listener shows loading_my_photo while fetching and the platform alert icon if
            // the load fails.
            imageLoader.get(url,ImageLoader.getImageListener(networkImageView,R.drawable.loading_my_photo,android.R.drawable.ic_dialog_alert));
            networkImageView.setImageUrl(url,imageLoader);
            // Each cell is fixed at 200 by 200 pixels with 10 pixels of padding on every side.
            networkImageView.setLayoutParams(new ViewGroup.LayoutParams(200,200));
            networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            networkImageView.setPadding(10, 10, 10, 10);
            networkImageView.setMaxHeight(120);
            networkImageView.setMaxWidth(120);
            networkImageView.setMinimumHeight(120);
            networkImageView.setMinimumWidth(120);

            networkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return networkImageView;
        }
    }

}
