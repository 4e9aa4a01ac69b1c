/*
 * Shows another user's profile from an Amis object passed in the intent extras, or restored from
 * saved state, under the key "id". onCreate fills the name and member-since texts and loads the
 * avatar and cover images. It then builds a two-page ViewPager. Each image is either a local
 * drawable picked from the user's sex, when its file name is "default.jpg", or a server image
 * fetched through Volley's ImageLoader. Tapping a loaded image opens PicassoSampleActivity with
 * that image's URL. onSaveInstanceState writes amis back under the same key so a recreated
 * activity can restore it.
 */
package valrilin.social.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.cache.VolleyHelper;
import valrilin.social.network.fragments.FragmentAmisPhotoPublications;
import valrilin.social.network.fragments.FragmentProfil;
import valrilin.social.network.helper.SessionManager;
import valrilin.social.network.model.Amis;
import valrilin.social.network.utils.PictureUtils;
import valrilin.social.network.utils.Utils;
import valrilin.social.network.volley.ConfigURL;

public class ProfilAmis extends AppCompatActivity {

    /**
     * Profile being shown, set once in onCreate. The click listeners and onSaveInstanceState read
     * it later, so past the extras check it is expected to be non-null.
     */
    private Amis amis;
    private TextView fullnameprf,depuisTxt;
    ImageView imView;
    ImageView improf;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private  boolean isMyProfil=false;
    private SessionManager session;
    FrameLayout headerLayout;
    int FLAG=0;
    private Button friendsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        headerLayout = (FrameLayout) findViewById(R.id.headerLayout);
        fullnameprf = (TextView) findViewById(R.id.fullnameprf);
        depuisTxt = (TextView) findViewById(R.id.depuisTxt);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session=new SessionManager(getApplicationContext());
        // A null bundle means a fresh launch, so the Amis comes from the intent. Otherwise the
        // activity is being recreated and it comes from the bundle written in onSaveInstanceState.
        // Both paths use the key "id".
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras there is no profile to show, so the activity closes and returns
            // before any view reads amis.
            if (extras == null) {
                amis = null;
                onBackPressed();
                finish();
                return;
            } else {
                // The cast expects the caller to have stored an Amis under "id". Any other
                // Serializable there throws ClassCastException.
                amis = (Amis) extras.getSerializable("id");
            }
        } else {
            amis = (Amis) savedInstanceState.getSerializable("id");
        }

        improf=(ImageView) headerLayout.findViewById(R.id.prof);
        imView=(ImageView) headerLayout.findViewById(R.id.couverturepicture);
        fullnameprf.setText(amis.getPrenom() + " " + amis.getNom());
        // The member-since resource string and the result of Utils.CompareToToday are joined with
        // no separator between them.
        depuisTxt.setText(getResources().getString(R.string.Member_since) + Utils.CompareToToday(amis.getDate_inscription()));

        //Avatar
        if(amis.getAvatar().equals("default.jpg")){
            improf.setImageResource(PictureUtils.getImageAvatar(amis.getSexe()));
        }else {
            // The URL is built as base folder, user id, "/profil/miniatures/", then file name. For
            // example, id 42 and avatar "a.jpg" give URL_USER_FOLDER +
            // "42/profil/miniatures/a.jpg".
            String url = ConfigURL.URL_USER_FOLDER + amis.getId() + "/profil/miniatures/" + amis.getAvatar();
            VolleyHelper.init(getApplicationContext());
            ImageLoader imageLoader = VolleyHelper.getImageLoader();
            // ic_user is shown while the request is pending and again if it fails.
            imageLoader.get(url,ImageLoader.getImageListener(improf,R.drawable.ic_user, R.drawable.ic_user));

            improf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),PicassoSampleActivity.class);
                    // The URL is rebuilt from amis at tap time and passed to the viewer under the
                    // "id" key.
                    String url = ConfigURL.URL_USER_FOLDER + amis.getId() + "/profil/miniatures/" + amis.getAvatar();
                    intent.putExtra("id", url);
                    startActivity(intent);
                }
            });
        }

        //Couverture
        if(amis.getPhoto_couverture().equals("default.jpg")){

            // A default cover reuses the same sex-based avatar drawable as the profile picture.
            imView.setImageResource(PictureUtils.getImageAvatar(amis.getSexe()));

        }else {
            // Cover images use the "/couverture/" folder directly under the user id, with no
            // miniatures subfolder.
            String url = ConfigURL.URL_USER_FOLDER + amis.getId() + "/couverture/" + amis.getPhoto_couverture();
            VolleyHelper.init(getApplicationContext());
            ImageLoader imageLoader = VolleyHelper.getImageLoader();
            imageLoader.get(url,ImageLoader.getImageListener(imView,R.drawable.ic_user, R.drawable.ic_user));

            imView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(),PicassoSampleActivity.class);
                    String url = ConfigURL.URL_USER_FOLDER + amis.getId() + "/couverture/" + amis.getPhoto_couverture();

                    // This listener is only attached in the non-default branch, so the test is
                    // always true here and the URL extra is always added.
                    if(!amis.getPhoto_couverture().equals("default.jpg")) {
                        intent.putExtra("id",url);
                    }


                    startActivity(intent);
                }
            });
        }

        setupViewPager(viewPager);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Without it, a rotation or process restart would
        // leave amis null when the bundle is read back.
        outState.putSerializable("id", amis);
    }




    /**
     * Pages appear in the order addFrag is called: position 0 is "Photos" and position 1 is
     * "Profil". Both fragments are created with no arguments.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        FragmentAmisPhotoPublications fp = new FragmentAmisPhotoPublications();
        adapter.addFrag(fp, "Photos");

        FragmentProfil fpro = new FragmentProfil();
        adapter.addFrag(fpro, "Profil");
        viewPager.setAdapter(adapter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow enabled in onCreate behaves like the back key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so index i in
     * getItem and getPageTitle refers to the same page. Pages must be added before the adapter is
     * set on the ViewPager.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


}
