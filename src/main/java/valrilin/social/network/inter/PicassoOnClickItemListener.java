/*
 * Click callback receiving an item position, with its type parameter bounded to SearchItem
 * subtypes.
 */
package valrilin.social.network.inter;

import valrilin.social.network.model.SearchItem;

public interface PicassoOnClickItemListener<T extends SearchItem> {
    public abstract void EventHandler(int position);
}
