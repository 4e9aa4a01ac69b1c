/*
 * Callback for a clicked item, given both its data and its bound holder.
 */
package valrilin.social.network.scrollable;

import valrilin.social.network.scrollable.vt.Holder;

public interface OnItemClickListener<T, H extends Holder> {

    void onItemClick(T data, H holder);
}
