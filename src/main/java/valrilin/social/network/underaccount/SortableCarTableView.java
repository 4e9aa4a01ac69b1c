/*
 * Sets up a three-column sortable table of UnderAccount rows. The two shorter constructors chain
 * to the three-argument one, so every way of creating the view installs the same header titles and
 * column comparators.
 */
package valrilin.social.network.underaccount;

import android.content.Context;
import android.util.AttributeSet;

import valrilin.social.network.R;
import valrilin.social.network.de.codecrafters.tableview.SortableTableView;
import valrilin.social.network.de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import valrilin.social.network.underaccount.data.UnderAccount;

/**
 * Sub-accounts table of ActivitySSCompte: columns account, sub-account and credit, each sorted by
 * a tap on its title (see UnderAccountComparators). The cells come from UnderAccountDataAdapter.
 */
public class SortableCarTableView extends SortableTableView<UnderAccount> {

    public SortableCarTableView(Context context) {
        this(context, null);
    }

    public SortableCarTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortableCarTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final SimpleTableHeaderAdapter headerAdapter = new SimpleTableHeaderAdapter(context,
                context.getString(R.string.table_account),
                context.getString(R.string.table_under_account),
                context.getString(R.string.table_credit));
        setHeaderAdapter(headerAdapter);
        // Column indices follow the order of the header titles above: 0 is account, 1 is
        // sub-account and 2 is credit. Each comparator must be set on the index of its title.
        setColumnCount(3);
        setColumnComparator(0, UnderAccountComparators.getCompteComparator());
        setColumnComparator(1, UnderAccountComparators.getSSCompteComparator());
        setColumnComparator(2, UnderAccountComparators.getCreditComparator());
    }
}
