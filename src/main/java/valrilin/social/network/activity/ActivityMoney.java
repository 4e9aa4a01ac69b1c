package valrilin.social.network.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import valrilin.social.network.R;
import valrilin.social.network.fragments.FragementMoney;
import valrilin.social.network.fragments.FragementParrainage;
import valrilin.social.network.fragments.FragmentArbre;
import valrilin.social.network.fragments.ViewPagerAdapter;
import valrilin.social.network.volley.AppController;

/**
 * Money screen (bank button of the profile and of the messages hub): tabs for the web bank
 * (FragementMoney), the upline requests (FragementParrainage) and the binary tree with its credit
 * menu (FragmentArbre). FragmentArbre keeps its walk through the tree in this activity's intent
 * ("id", "list1") and restarts the activity after creating an under-account, so the open tab is
 * kept in the intent too ("tab").
 */
public class ActivityMoney extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.money);
        }
        ViewPager view_pager_money = (ViewPager) findViewById(R.id.view_pager_money);
        TabLayout tabs_money = (TabLayout) findViewById(R.id.tabs_money);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(FragementMoney.newInstance(), getString(R.string.my_bank));
        adapter.addFrag(new FragementParrainage(), getString(R.string.upline_requests));
        adapter.addFrag(new FragmentArbre(), getString(R.string.my_tree));
        view_pager_money.setAdapter(adapter);
        // All three pages stay alive: the bank page is a posted WebView and the tree is drawn
        // from several requests.
        view_pager_money.setOffscreenPageLimit(2);
        tabs_money.setupWithViewPager(view_pager_money);
        view_pager_money.setCurrentItem(getIntent().getIntExtra("tab", 0));
        view_pager_money.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getIntent().putExtra("tab", position);
            }
        });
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
