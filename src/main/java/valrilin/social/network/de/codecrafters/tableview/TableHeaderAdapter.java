package valrilin.social.network.de.codecrafters.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the header cell of each column of a {@link TableView}.
 */
public abstract class TableHeaderAdapter {

    private final Context context;

    public TableHeaderAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * How many columns this header knows, or 0 when it does not say; a table without its own
     * column count takes this one.
     */
    public int getColumnCount() {
        return 0;
    }

    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);
}
