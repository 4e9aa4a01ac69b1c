/*
 * Shows a user's photos in a grid. It reads a serialized photo list under "array" and an
 * identifier string under "identifiant" from the launching intent, and passes both, together with
 * the grid_view_items cell layout, to MyAdapter.
 */
package valrilin.social.network.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import java.util.ArrayList;

import valrilin.social.network.R;
import valrilin.social.network.adapter.MyAdapter;
import valrilin.social.network.model.Photo;

public class Gridmage extends AppCompatActivity
{
    GridView simpleList;
    String identifient =null;
    ArrayList<Photo>   userphoto   = new ArrayList<Photo>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listimagemain);
        identifient= getIntent().getStringExtra("identifiant");
        // This is an unchecked cast, so the caller must put a serializable ArrayList of Photo
        // under this key; when the extra is absent the list is null.
        userphoto = (ArrayList)getIntent().getSerializableExtra("array");
        simpleList = (GridView) findViewById((R.id.simpleGridView));
        MyAdapter myAdapter=new MyAdapter(this,R.layout.grid_view_items,userphoto,identifient);

        simpleList.setAdapter(myAdapter);
    }
}
