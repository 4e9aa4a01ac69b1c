/*
 * Adds tap-to-sort to TableView through onHeaderRendered, which the base calls after every rebuild
 * of the header row. This class keeps the comparators by column, the sorted column and its
 * direction. Each header rebuild or sort sets click listeners again and updates an arrow TextView
 * in each sortable column's holder. Sorting reorders the adapter's own list, so the order stays
 * until setDataAdapter resets it.
 */
package valrilin.social.network.de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A {@link TableView} whose rows are sorted by a column when its header is tapped: the first tap
 * sorts ascending, the next one descending. Only columns given a comparator sort; their header
 * shows an arrow for the current order.
 */
public class SortableTableView<T> extends TableView<T> {

    /**
     * Arrow texts; ASCENDING is also the tag by which the arrow view is found again.
     */
    private static final String ASCENDING = " \u25B2";
    private static final String DESCENDING = " \u25BC";

    private final SparseArray<Comparator<T>> comparators = new SparseArray<>();
    /**
     * -1 means no column is sorted, so no arrow shows.
     */
    private int sortedColumn = -1;
    private boolean ascending;

    public SortableTableView(Context context) {
        super(context);
    }

    public SortableTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortableTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColumnComparator(int columnIndex, Comparator<T> comparator) {
        comparators.put(columnIndex, comparator);
        // Redecorates the header so the newly sortable column gets a listener and an arrow slot at
        // once.
        onHeaderRendered();
    }

    /**
     * Sorts the data list in place; a column without comparator is ignored.
     */
    public void sort(int columnIndex, boolean sortAscending) {
        final Comparator<T> comparator = comparators.get(columnIndex);
        final TableDataAdapter<T> adapter = getDataAdapter();
        if (comparator == null) {
            return;
        }
        // Recorded even without an adapter, so the arrow matches the next sort.
        sortedColumn = columnIndex;
        ascending = sortAscending;
        if (adapter != null) {
            // Descending order reverses the comparator; ArrayAdapter.sort reorders the adapter's
            // list in place.
            adapter.sort(sortAscending ? comparator : Collections.reverseOrder(comparator));
        }
        onHeaderRendered();
    }

    @Override
    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        super.setDataAdapter(dataAdapter);
        // New data comes in its own order.
        sortedColumn = -1;
        // The base setDataAdapter does not rebuild the header, so the old arrow is cleared here.
        onHeaderRendered();
    }

    @Override
    protected void onHeaderRendered() {
        final List<LinearLayout> cells = getHeaderCells();
        for (int i = 0; i < cells.size(); i++) {
            final LinearLayout holder = cells.get(i);
            final int column = i;
            // Finds an arrow added on an earlier pass; after the base rebuilds the header the
            // holders are new and this is null.
            TextView arrow = (TextView) holder.findViewWithTag(ASCENDING);
            if (comparators.get(column) == null) {
                holder.setOnClickListener(null);
                holder.setClickable(false);
                if (arrow != null) {
                    holder.removeView(arrow);
                }
                continue;
            }
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on another column sorts ascending, and a tap on the sorted column
                    // flips it: ascending on column 2, then tapping column 2 gives descending.
                    sort(column, sortedColumn != column || !ascending);
                }
            });
            if (arrow == null) {
                arrow = new TextView(getContext());
                arrow.setTag(ASCENDING);
                holder.addView(arrow);
            }
            // Sortable columns that are not sorted keep an empty arrow view.
            arrow.setText(sortedColumn == column ? (ascending ? ASCENDING : DESCENDING) : "");
        }
    }
}
