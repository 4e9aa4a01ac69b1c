/*
 * Shows a grid of images. onCreateView inflates the grid layout and gives ImageAdapter a list of
 * drawable resource ids: five copies of the same icon, so the grid shows five identical cells.
 */
package valrilin.social.network.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import valrilin.social.network.R;
import valrilin.social.network.adapter.ImageAdapter;

public class FragmentGrid extends Fragment {

    ImageView im;
    Class fragmentClass = null;
    Bundle args = new Bundle();

    public FragmentGrid() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The size of this list sets the number of grid cells; each entry is a drawable resource
        // id.
        List<Integer> ImageIDs = new ArrayList<>();
        View view = inflater.inflate(R.layout.grid_fragment, container, false);
        ImageIDs.add(R.drawable.ic_about);
        ImageIDs.add(R.drawable.ic_about);
        ImageIDs.add(R.drawable.ic_about);
        ImageIDs.add(R.drawable.ic_about);
        ImageIDs.add(R.drawable.ic_about);

        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        // The adapter gets the fragment's context along with the id list, so the grid can only be
        // built once the fragment is attached.
        ImageAdapter imageAdapter = new ImageAdapter(getContext(), ImageIDs);
        gridView.setAdapter(imageAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
