package valrilin.social.network.de.codecrafters.tableview.listeners;

/**
 * Hears taps on the rows of a {@link valrilin.social.network.de.codecrafters.tableview.TableView}.
 */
public interface TableDataClickListener<T> {

    /**
     * @param rowIndex index of the row in the table's data
     * @param clickedData the row's object
     */
    void onDataClicked(int rowIndex, T clickedData);
}
