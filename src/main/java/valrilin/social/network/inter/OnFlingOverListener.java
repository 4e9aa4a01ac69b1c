/*
 * Callback receiving a y position and a duration for a fling.
 */
package valrilin.social.network.inter;

public interface OnFlingOverListener {

    void onFlingOver(int y, long duration);
}
