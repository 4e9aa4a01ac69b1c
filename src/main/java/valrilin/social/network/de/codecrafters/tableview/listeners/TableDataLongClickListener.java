package valrilin.social.network.de.codecrafters.tableview.listeners;

/**
 * Hears long presses on the rows of a
 * {@link valrilin.social.network.de.codecrafters.tableview.TableView}.
 */
public interface TableDataLongClickListener<T> {

    /**
     * @return true when the press was handled (no click follows)
     */
    boolean onDataLongClicked(int rowIndex, T clickedData);
}
