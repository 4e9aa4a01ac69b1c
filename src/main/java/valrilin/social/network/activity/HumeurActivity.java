/*
 * Shows a fixed, scrollable list of moods, each pairing a numeric string id, a drawable and a
 * localized label. onCreate wires a RecyclerView to a HumeurAdapter that holds the same
 * humeur_list instance. prepareHumeurData then fills that list and notifies the adapter, so the
 * rows appear only after that final notify. The action bar's up arrow behaves like the back key.
 */
package valrilin.social.network.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.adapter.HumeurAdapter;
import valrilin.social.network.model.Humeur;
import valrilin.social.network.utils.Utils;

public class HumeurActivity extends AppCompatActivity {

    /**
     * Shared with mAdapter by reference: entries added here reach the adapter without passing the
     * list again, once notifyDataSetChanged is called.
     */
    private ArrayList<Humeur> humeur_list = new ArrayList<>();
    private HumeurAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.humeur_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The title text is wrapped in small tags and passed through Utils.fromHtml before being
        // set.
        getSupportActionBar().setTitle(Utils.fromHtml("<html><small>Humeur</small></html>"));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view_humeur);
        // The adapter is built while the list is still empty, and it has to exist before
        // prepareHumeurData runs, because that method calls notifyDataSetChanged on it.
        mAdapter = new HumeurAdapter(humeur_list, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // DefaultItemAnimator animates rows as they are added, removed or moved.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        prepareHumeurData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow (android.R.id.home) is routed to onBackPressed so it closes the screen the
        // same way as the back key. Every item, matched or not, returns true, so the menu event is
        // treated as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
             default:
                return true;
        }
        return true;
    }

    /**
     * Adding the list of humeurs
     */
    private void prepareHumeurData() {

        // Seventeen moods are appended in display order with ids "1" through "17". Labels come
        // from string resources, so they follow the device locale.
        Humeur humeur = new Humeur("1", R.drawable.joyeux, getResources().getString(R.string.happy));
        humeur_list.add(humeur);

        humeur = new Humeur("2", R.drawable.tres_bien, getResources().getString(R.string.good));
        humeur_list.add(humeur);

        humeur = new Humeur("3", R.drawable.amoureux, getResources().getString(R.string.in_love));
        humeur_list.add(humeur);

        humeur = new Humeur("4", R.drawable.fou, getResources().getString(R.string.crazy));
        humeur_list.add(humeur);

        humeur = new Humeur("5", R.drawable.choque, getResources().getString(R.string.chocked));
        humeur_list.add(humeur);

        humeur = new Humeur("6", R.drawable.decu, getResources().getString(R.string.desapointed));
        humeur_list.add(humeur);

        humeur = new Humeur("7", R.drawable.degoute, getResources().getString(R.string.disgust));
        humeur_list.add(humeur);

        humeur = new Humeur("8", R.drawable.triste, getResources().getString(R.string.sad));
        humeur_list.add(humeur);

        humeur = new Humeur("9", R.drawable.en_colere, getResources().getString(R.string.angry));
        humeur_list.add(humeur);

        humeur = new Humeur("10", R.drawable.a_faim, getResources().getString(R.string.hungry));
        humeur_list.add(humeur);

        humeur = new Humeur("11", R.drawable.malade, getResources().getString(R.string.sick));
        humeur_list.add(humeur);

        humeur = new Humeur("12", R.drawable.cool, getResources().getString(R.string.cool));
        humeur_list.add(humeur);

        humeur = new Humeur("13", R.drawable.fatigue, getResources().getString(R.string.sleepy));
        humeur_list.add(humeur);

        humeur = new Humeur("14", R.drawable.diabolique, getResources().getString(R.string.devilish));
        humeur_list.add(humeur);

        humeur = new Humeur("15", R.drawable.perdu, getResources().getString(R.string.lost));
        humeur_list.add(humeur);

        humeur = new Humeur("16", R.drawable.angelique, getResources().getString(R.string.angelic));
        humeur_list.add(humeur);

        humeur = new Humeur("17", R.drawable.malicieux, getResources().getString(R.string.wicked));
        humeur_list.add(humeur);

        // One full refresh after all seventeen adds, rather than one notification per item;
        // without it the adapter would keep showing the empty list it was created with.
        mAdapter.notifyDataSetChanged();
    }

}
