/*
 * Reads the picture URLs and options from the launching intent and builds a ViewPager whose pages
 * are zoomable PhotoViews loaded by Glide. It keeps the counter text in step with the selected
 * page. The images list is set once in onCreate and read by both the adapter and showCounter.
 */
package valrilin.social.network.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import valrilin.social.network.R;
import valrilin.social.network.utils.Constants;
import valrilin.social.network.utils.Options;
import valrilin.social.network.volley.GlideApp;

/**
 * Full-screen pager over the picture URLs that MediaGallery sends (extra IMAGES), opened at
 * SELECTED_IMAGE_POSITION, with the TITLE above, the "n / total" counter below, the
 * BACKGROUND_COLOR behind and the PLACE_HOLDER drawable while a picture loads. Pictures can be
 * zoomed.
 */
public class MediaGalleryActivity extends Activity {

    private ArrayList<String> images;
    private TextView media_counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_gallery);

        FrameLayout media_root = (FrameLayout) findViewById(R.id.media_root);
        ViewPager media_pager = (ViewPager) findViewById(R.id.media_pager);
        TextView media_title = (TextView) findViewById(R.id.media_title);
        media_counter = (TextView) findViewById(R.id.media_counter);

        Bundle bundle = getIntent().getExtras();
        // A missing bundle or an empty list leaves nothing to page through, so the activity
        // closes. Past this check the bundle is known to be non-null.
        images = bundle == null ? null : bundle.getStringArrayList(Constants.IMAGES);
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        String title = bundle.getString(Constants.TITLE);
        int backgroundColor = bundle.getInt(Constants.BACKGROUND_COLOR, -1);
        final int placeHolder = bundle.getInt(Constants.PLACE_HOLDER, -1);
        // Clamps the requested page into 0..size-1. For example, 7 with three images gives 2, and
        // -1 gives 0.
        int position = Math.max(0, Math.min(bundle.getInt(Constants.SELECTED_IMAGE_POSITION, 0), images.size() - 1));

        if (backgroundColor != -1) {
            // The extra holds a colour resource id, so it is resolved to an actual colour before
            // use.
            media_root.setBackgroundColor(ContextCompat.getColor(this, backgroundColor));
        }
        media_title.setText(title);
        // A null title hides the view rather than leaving an empty line above the pictures.
        media_title.setVisibility(title == null ? View.GONE : View.VISIBLE);

        media_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the PhotoView itself as the page key, so a page matches
                // its key by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                GlideApp.with(MediaGalleryActivity.this)
                        .load(images.get(position))
                        .apply(Options.fetchImage(Options.NOSIZE, placeHolder, null))
                        .into(photoView);
                // The view must be added to the container here, because the pager only tracks the
                // returned key.
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the page view lets the pager drop pages that have scrolled out of the
                // range it keeps.
                container.removeView((View) object);
            }
        });
        media_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        media_pager.setCurrentItem(position);
        // onPageSelected does not fire when the pager already shows the requested page, such as 0,
        // so the counter is set directly here.
        showCounter(position);
    }

    private void showCounter(int position) {
        // Shows a 1-based index. For example, position 0 of 5 images gives "1 / 5".
        media_counter.setText((position + 1) + " / " + images.size());
    }
}
