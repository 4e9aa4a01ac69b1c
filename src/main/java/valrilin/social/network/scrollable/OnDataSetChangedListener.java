/*
 * Callback receiving an adapter together with its item list before and after a change.
 */
package valrilin.social.network.scrollable;

import java.util.List;

public interface OnDataSetChangedListener<T> {

    void onDataSetChanged(ViewTypesAdapter adapter, List<T> oldItems, List<T> newItems);
}
