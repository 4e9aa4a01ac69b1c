/*
 * Single callback the adapters invoke when scrolling nears the list's end.
 */
package valrilin.social.network.adapter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
