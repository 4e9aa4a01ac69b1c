package valrilin.social.network.inter;

/**
 * Gets the new scroll offset y, the previous one and the largest offset maxY.
 */
public interface OnScrollChangedListener {

    void onScrollChanged(int y, int oldY, int maxY);

}
