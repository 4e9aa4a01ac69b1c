package valrilin.social.network.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import valrilin.social.network.R;
import valrilin.social.network.fragments.FragmentConfidentialite;
import valrilin.social.network.fragments.FragmentGeneralites;
import valrilin.social.network.fragments.FragmentSecurite;
import valrilin.social.network.volley.AppController;

/**
 * Settings screen. Three tabs show the containers frag_1 (FragmentGeneralites: profile fields,
 * sound and vibration), frag_2 (FragmentConfidentialite: who sees what) and frag_3
 * (FragmentSecurite: password, secret answer, PIN). Each page opens its editors inside its own
 * container.
 */
public class ActivitySettings extends AppCompatActivity {

    private FrameLayout frag_1, frag_2, frag_3;
    private TabLayout tabs_settings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.settings);
        }
        frag_1 = (FrameLayout) findViewById(R.id.frag_1);
        frag_2 = (FrameLayout) findViewById(R.id.frag_2);
        frag_3 = (FrameLayout) findViewById(R.id.frag_3);
        tabs_settings = (TabLayout) findViewById(R.id.tabs_settings);

        tabs_settings.addTab(tabs_settings.newTab().setText(R.string.general_settings));
        tabs_settings.addTab(tabs_settings.newTab().setText(R.string.privacy_settings));
        tabs_settings.addTab(tabs_settings.newTab().setText(R.string.security_settings));
        tabs_settings.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // On a restart the fragment manager restores the pages (and any open editor) itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_1, new FragmentGeneralites())
                    .replace(R.id.frag_2, new FragmentConfidentialite())
                    .replace(R.id.frag_3, new FragmentSecurite())
                    .commit();
        }
        showPage(tabs_settings.getSelectedTabPosition() == -1 ? 0 : tabs_settings.getSelectedTabPosition());
    }

    private void showPage(int position) {
        frag_1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        frag_2.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        frag_3.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * FragmentGeneralites swaps its editors in without the back stack, so Back first puts the
     * general page back; the privacy and security editors are on the back stack.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.frag_1);
        if (frag_1.getVisibility() == View.VISIBLE && current != null && !(current instanceof FragmentGeneralites)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frag_1, new FragmentGeneralites()).commit();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0
                && ((frag_2.getVisibility() == View.VISIBLE && !(getSupportFragmentManager().findFragmentById(R.id.frag_2) instanceof FragmentConfidentialite))
                || (frag_3.getVisibility() == View.VISIBLE && !(getSupportFragmentManager().findFragmentById(R.id.frag_3) instanceof FragmentSecurite)))) {
            getSupportFragmentManager().popBackStack();
        } else {
            // Not super.onBackPressed(): it would pop the hidden tab's editor instead of closing.
            finish();
            overridePendingTransition(R.anim.no_change, R.anim.slide_out_right);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setPaused(false);
    }

    @Override
    protected void onPause() {
        AppController.getInstance().setPaused(true);
        super.onPause();
    }
}
