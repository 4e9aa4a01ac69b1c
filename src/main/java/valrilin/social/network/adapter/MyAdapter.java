/*
 * Fills a grid with photos as an ArrayAdapter. Each cell is inflated fresh, and Picasso loads the
 * photo resized to 400 by 400 from a publications folder under a user folder URL. That user folder
 * is the given identifier when one was passed, or the session user's id when it is null.
 */
package valrilin.social.network.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Photo;
import valrilin.social.network.volley.ConfigURL;

public class MyAdapter extends ArrayAdapter<Photo> {

	private SessionManager session;
	/**
	 * Replaced by the constructor with the list also given to super, so both refer to the same
	 * list.
	 */
	ArrayList<Photo> userphoto = new ArrayList<>();
	String identifiant;
	public MyAdapter(Context context, int textViewResourceId,
					 ArrayList<Photo> objects,String identifiants) {
		super(context, textViewResourceId, objects);
		userphoto = objects;
		identifiant = identifiants;
		session = new SessionManager(context);
	}

	/**
	 * convertView is never reused; each call inflates a new cell.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with a null parent, so the inflater applies no layout params from the root of
		// grid_view_items.
		View v = inflater.inflate(R.layout.grid_view_items, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
		String url;
		// Example: with no identifier, session id 12 and a photo named a.jpg, the URL is
		// URL_USER_FOLDER followed by "12/publications/a.jpg".
		if(identifiant ==null)
			url=ConfigURL.URL_USER_FOLDER+session.getValue("id_utilisateur")+"/publications/"+userphoto.get(position).getName();
		else
			url=ConfigURL.URL_USER_FOLDER+identifiant+"/publications/"+userphoto.get(position).getName();

		Picasso.with(getContext()).load(url).resize(400, 400).into(imageView);
		return v;
	}
}
