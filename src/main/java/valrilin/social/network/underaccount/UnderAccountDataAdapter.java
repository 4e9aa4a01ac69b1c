/*
 * Builds the table cells for UnderAccount rows as centered TextViews. Column 0 shows the account,
 * column 1 the sub-account, and column 2 the credit formatted with the default locale's number
 * grouping plus a trailing " $". The long-press view of column 1 is the same as its default view,
 * and every other column delegates to getDefaultCellView.
 */
package valrilin.social.network.underaccount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

import valrilin.social.network.de.codecrafters.tableview.TableView;
import valrilin.social.network.de.codecrafters.tableview.toolkit.LongPressAwareTableDataAdapter;
import valrilin.social.network.underaccount.data.UnderAccount;

public class UnderAccountDataAdapter extends LongPressAwareTableDataAdapter<UnderAccount> {

    private static final int TEXT_SIZE = 14;
    /**
     * Uses the default locale, so in a US locale a credit of 1234567 renders as "1,234,567 $".
     */
    private static final NumberFormat PRICE_FORMATTER= NumberFormat.getNumberInstance();

    public UnderAccountDataAdapter(Context context, List<UnderAccount> data, TableView<UnderAccount> tableView) {
        super(context, data, tableView);


    }
    @Override
    public View getDefaultCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        UnderAccount underAccount = getRowData(rowIndex);
        View renderedView = null;

        // A column index outside 0 to 2 gets a null view.
        switch (columnIndex) {
            case 0:
                renderedView = renderString(underAccount.getCompte());
                break;
            case 1:
                renderedView = renderString(underAccount.getSscompte());
                break;
            case 2:
                renderedView = renderPrice(underAccount);
                break;
        }

        return renderedView;
    }

    @Override
    public View getLongPressCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        UnderAccount underAccount = getRowData(rowIndex);
        View renderedView = null;

        switch (columnIndex) {
            case 1:
                renderedView = renderString(underAccount.getSscompte());
                break;
            default:
                // Columns 0 and 2 look the same in long-press mode as in normal mode.
                renderedView = getDefaultCellView(rowIndex, columnIndex, parentView);
        }

        return renderedView;
    }



    /**
     * Formats the integer credit with the shared formatter and styles it like renderString.
     */
    private View renderPrice(UnderAccount underAccount) {
        String priceString = PRICE_FORMATTER.format(underAccount.getCredit())+" $";
        TextView textView = new TextView(getContext());
        textView.setText(priceString);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setPadding(20, 20, 20, 20);
        textView.setTextSize(TEXT_SIZE);
        return textView;
    }

    /**
     * Each call creates a new TextView with 20 px padding and text size TEXT_SIZE in scaled
     * pixels, so no cell view is reused.
     */
    private View renderString(final String value) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setPadding(20, 20, 20, 20);
        textView.setTextSize(TEXT_SIZE);
        return textView;

    }


}
