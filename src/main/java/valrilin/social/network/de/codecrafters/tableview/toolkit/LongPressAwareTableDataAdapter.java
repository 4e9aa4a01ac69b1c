/*
 * Swaps the cell views of one row. The constructor hooks a long-press listener and a click
 * listener onto the given table, and both share the longPressedRow field with getCellView. A long
 * press stores the row index and redraws, and a tap on any row clears it and redraws. getCellView
 * then uses getLongPressCellView for the stored row and getDefaultCellView for every other row.
 */
package valrilin.social.network.de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import valrilin.social.network.de.codecrafters.tableview.TableDataAdapter;
import valrilin.social.network.de.codecrafters.tableview.TableView;
import valrilin.social.network.de.codecrafters.tableview.listeners.TableDataClickListener;
import valrilin.social.network.de.codecrafters.tableview.listeners.TableDataLongClickListener;

/**
 * Table rows drawn with getDefaultCellView, except the last long-pressed row, drawn with
 * getLongPressCellView until a row is tapped or another one is long-pressed.
 */
public abstract class LongPressAwareTableDataAdapter<T> extends TableDataAdapter<T> {

    private static final int NONE = -1;

    /**
     * Row index of the last long press, or NONE; for example, after a long press on row 3, every
     * column of row 3 is drawn with getLongPressCellView.
     */
    private int longPressedRow = NONE;

    public LongPressAwareTableDataAdapter(Context context, List<T> data, final TableView<T> tableView) {
        super(context, data);
        tableView.addDataLongClickListener(new TableDataLongClickListener<T>() {
            @Override
            public boolean onDataLongClicked(int rowIndex, T clickedData) {
                // The table may hold another adapter by now; in that case the press is left
                // unhandled and the field is not touched.
                if (tableView.getDataAdapter() != LongPressAwareTableDataAdapter.this) {
                    return false;
                }
                longPressedRow = rowIndex;
                notifyDataSetChanged();
                // Returning true marks the press as handled, so no click follows it.
                return true;
            }
        });
        tableView.addDataClickListener(new TableDataClickListener<T>() {
            @Override
            public void onDataClicked(int rowIndex, T clickedData) {
                // Redraws only when a row is marked, so a tap with no earlier long press changes
                // nothing.
                if (tableView.getDataAdapter() == LongPressAwareTableDataAdapter.this && longPressedRow != NONE) {
                    longPressedRow = NONE;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public abstract View getDefaultCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public abstract View getLongPressCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public final View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        if (rowIndex == longPressedRow) {
            return getLongPressCellView(rowIndex, columnIndex, parentView);
        }
        return getDefaultCellView(rowIndex, columnIndex, parentView);
    }
}
