/*
 * Lays out a header row, hidden until a header adapter is set, above a SwipeRefreshLayout that
 * holds the ListView of rows. The column count and weights are read by TableDataAdapter for every
 * row it builds. Setting the count, a weight or the header adapter calls refresh, which rebuilds
 * the header cells and redraws the rows. Taps and long presses on rows go to every registered
 * listener in turn. A pull to refresh gives the listener a RefreshIndicator to stop the spinner
 * with.
 */
package valrilin.social.network.de.codecrafters.tableview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import valrilin.social.network.de.codecrafters.tableview.listeners.SwipeToRefreshListener;
import valrilin.social.network.de.codecrafters.tableview.listeners.TableDataClickListener;
import valrilin.social.network.de.codecrafters.tableview.listeners.TableDataLongClickListener;

/**
 * A table: a header row from a {@link TableHeaderAdapter} over a scrolling list of rows from a
 * {@link TableDataAdapter}, with columns sized by weight (1 each unless set), listeners for taps
 * and long presses on rows, and an optional pull-to-refresh.
 *
 * <p>The column count is the one set with setColumnCount, else the header adapter's, else 1.
 */
public class TableView<T> extends LinearLayout {

    private static final int HEADER_COLOR = 0xFFE0E0E0;

    private final LinearLayout headerRow;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ListView listView;
    /**
     * Columns without an entry have weight 1.
     */
    private final SparseIntArray columnWeights = new SparseIntArray();
    private final List<TableDataClickListener<T>> dataClickListeners = new ArrayList<>();
    private final List<TableDataLongClickListener<T>> dataLongClickListeners = new ArrayList<>();
    private final List<LinearLayout> headerCells = new ArrayList<>();
    /**
     * 0 means not set, so getColumnCount falls back to the header adapter.
     */
    private int columnCount;
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private SwipeToRefreshListener swipeToRefreshListener;

    /**
     * Handed to the refresh listener so it can stop or show the spinner when its work is done.
     */
    private final SwipeToRefreshListener.RefreshIndicator refreshIndicator = new SwipeToRefreshListener.RefreshIndicator() {
        @Override
        public void hide() {
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void show() {
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public boolean isVisible() {
            return swipeRefreshLayout.isRefreshing();
        }
    };

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        headerRow = new LinearLayout(context);
        headerRow.setOrientation(HORIZONTAL);
        headerRow.setBackgroundColor(HEADER_COLOR);
        headerRow.setVisibility(View.GONE);
        addView(headerRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        swipeRefreshLayout = new SwipeRefreshLayout(context);
        // Pulling stays off until setSwipeToRefreshEnabled(true).
        swipeRefreshLayout.setEnabled(false);
        listView = new ListView(context);
        swipeRefreshLayout.addView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the list take all the height under the header.
        addView(swipeRefreshLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1F));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the adapter's rows are ignored.
                if (dataAdapter == null || position >= dataAdapter.getCount()) {
                    return;
                }
                final T data = dataAdapter.getRowData(position);
                // Iterates over a copy, so a listener may add listeners while being called without
                // a ConcurrentModificationException.
                for (TableDataClickListener<T> listener : new ArrayList<>(dataClickListeners)) {
                    listener.onDataClicked(position, data);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataAdapter == null || position >= dataAdapter.getCount()) {
                    return false;
                }
                final T data = dataAdapter.getRowData(position);
                boolean handled = false;
                for (TableDataLongClickListener<T> listener : new ArrayList<>(dataLongClickListeners)) {
                    // The |= still calls every listener after one handles the press; the press
                    // counts as handled if any listener returned true.
                    handled |= listener.onDataLongClicked(position, data);
                }
                return handled;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipeToRefreshListener != null) {
                    swipeToRefreshListener.onRefresh(refreshIndicator);
                } else {
                    // Without a listener the spinner is hidden at once rather than left turning.
                    refreshIndicator.hide();
                }
            }
        });
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        // refresh rebuilds the header for the new count and makes the rows lay out again.
        refresh();
    }

    public int getColumnCount() {
        if (columnCount > 0) {
            return columnCount;
        }
        // The header adapter's count is used only when positive, else the table has 1 column.
        if (headerAdapter != null && headerAdapter.getColumnCount() > 0) {
            return headerAdapter.getColumnCount();
        }
        return 1;
    }

    /**
     * Columns share the width in proportion to their weights.
     */
    public void setColumnWeight(int columnIndex, int weight) {
        columnWeights.put(columnIndex, weight);
        refresh();
    }

    public int getColumnWeight(int columnIndex) {
        return columnWeights.get(columnIndex, 1);
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
        refresh();
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        this.dataAdapter = dataAdapter;
        if (dataAdapter != null) {
            // The adapter asks the table for column count and weights; without it, rows get one
            // column of weight 1.
            dataAdapter.setTableView(this);
        }
        // The header is not rebuilt here; the ListView draws the rows from the new adapter.
        listView.setAdapter(dataAdapter);
    }

    public TableDataAdapter<T> getDataAdapter() {
        return dataAdapter;
    }

    public void addDataClickListener(TableDataClickListener<T> listener) {
        dataClickListeners.add(listener);
    }

    public void addDataLongClickListener(TableDataLongClickListener<T> listener) {
        dataLongClickListeners.add(listener);
    }

    public void setSwipeToRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setSwipeToRefreshListener(SwipeToRefreshListener listener) {
        this.swipeToRefreshListener = listener;
    }

    /**
     * Header cell holders in column order; each holds the header adapter's view for its column.
     */
    protected List<LinearLayout> getHeaderCells() {
        // The live list, cleared and refilled by renderHeader, so subclasses see the current
        // holders.
        return headerCells;
    }

    /**
     * Called after the header row was built again, for subclasses that decorate the cells.
     */
    protected void onHeaderRendered() {
    }

    private void refresh() {
        renderHeader();
        if (dataAdapter != null) {
            // Rows redraw so their cells match the new column count or weights.
            dataAdapter.notifyDataSetChanged();
        }
    }

    private void renderHeader() {
        headerRow.removeAllViews();
        headerCells.clear();
        if (headerAdapter == null) {
            headerRow.setVisibility(View.GONE);
            return;
        }
        headerRow.setVisibility(View.VISIBLE);
        // getColumnCount is read on each pass, with the header adapter just set taken into
        // account.
        for (int column = 0; column < getColumnCount(); column++) {
            final LinearLayout holder = new LinearLayout(getContext());
            holder.setOrientation(HORIZONTAL);
            holder.setGravity(Gravity.CENTER);
            final View cell = headerAdapter.getHeaderView(column, holder);
            if (cell != null) {
                // A view can have only one parent, and addView throws if it already has one, so a
                // reused header view is detached first.
                if (cell.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cell.getParent()).removeView(cell);
                }
                holder.addView(cell);
            }
            // Same weights as the row cells, so header columns line up with the data.
            headerRow.addView(holder, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, getColumnWeight(column)));
            headerCells.add(holder);
        }
        // Called once headerCells is complete, so subclasses decorate every holder.
        onHeaderRendered();
    }
}
