package valrilin.social.network.de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Rows of a {@link TableView}: one object of the list per row, and the cell of each column from
 * getCellView. A null cell leaves that column empty. The list is kept, not copied, so sorting the
 * table sorts it.
 */
public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {

    private static final int EVEN_ROW_COLOR = 0xFFFFFFFF;
    private static final int ODD_ROW_COLOR = 0xFFF2F2F2;

    private TableView<T> tableView;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, 0, data);
    }

    void setTableView(TableView<T> tableView) {
        this.tableView = tableView;
    }

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LinearLayout row;
        if (convertView instanceof TableRow) {
            row = (LinearLayout) convertView;
            row.removeAllViews();
        } else {
            row = new TableRow(getContext());
        }
        row.setBackgroundColor(position % 2 == 0 ? EVEN_ROW_COLOR : ODD_ROW_COLOR);
        final int columns = tableView != null ? tableView.getColumnCount() : 1;
        for (int column = 0; column < columns; column++) {
            View cell = getCellView(position, column, row);
            if (cell == null) {
                cell = new View(getContext());
            } else if (cell.getParent() instanceof ViewGroup) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
            final float weight = tableView != null ? tableView.getColumnWeight(column) : 1;
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        }
        return row;
    }

    /**
     * The row layout, told apart from cells when the list hands a view back for reuse.
     */
    static final class TableRow extends LinearLayout {

        TableRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }
    }
}
