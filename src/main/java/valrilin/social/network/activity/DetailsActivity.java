/*
 * Shows a swipeable full-screen gallery of photos. The launching intent supplies a serialized list
 * of PhotoDetails under "list_photos" and a start index under "position"; the list feeds
 * FullScreenImageAdapter and the pager opens on that index.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.adapter.FullScreenImageAdapter;
import valrilin.social.network.model.PhotoDetails;
import valrilin.social.network.volley.ConfigURL;

public class DetailsActivity extends Activity {
	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	private String id_utilisateur, name;
	private String url;
	List<PhotoDetails> photos_details = new ArrayList<PhotoDetails>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_views);
		// getExtras() returns null when the caller set no extras, so the caller must always
		// provide both extras.
		Bundle bundle = getIntent().getExtras();
		photos_details = (List<PhotoDetails>) bundle.getSerializable("list_photos");
		int position = bundle.getInt("position");

		viewPager = (ViewPager) findViewById(R.id.pager);
		url = ConfigURL.URL_USER_FOLDER + id_utilisateur + "/publications/" + name;

		adapter = new FullScreenImageAdapter(DetailsActivity.this, photos_details);
		viewPager.setAdapter(adapter);
		// The index is zero-based into the list; for example, position 2 opens the third photo.
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly.
		finish();

	}
}
