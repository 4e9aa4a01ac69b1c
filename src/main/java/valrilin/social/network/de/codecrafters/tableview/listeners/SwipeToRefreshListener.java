package valrilin.social.network.de.codecrafters.tableview.listeners;

/**
 * Called when the user pulls a
 * {@link valrilin.social.network.de.codecrafters.tableview.TableView} down to refresh it. The
 * refresh wheel stays until the listener hides it through the given indicator.
 */
public interface SwipeToRefreshListener {

    /**
     * The table's refresh wheel.
     */
    interface RefreshIndicator {
        void hide();

        void show();

        boolean isVisible();
    }

    void onRefresh(RefreshIndicator refreshIndicator);
}
