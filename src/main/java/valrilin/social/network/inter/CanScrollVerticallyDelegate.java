/*
 * Single-method callback answering whether vertical scrolling in a given direction is possible.
 */
package valrilin.social.network.inter;

public interface CanScrollVerticallyDelegate {
  boolean canScrollVertically(int direction);
}
