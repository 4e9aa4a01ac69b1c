package valrilin.social.network.inter;

/**
 * Only the previous value of t is passed; l has no previous value.
 */
public interface OnScrollChangedListener {

    void onScrollChanged(int l, int t, int oldt);

}
