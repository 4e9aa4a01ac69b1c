/*
 * Contract taking a ScrollableLayout and a vertical offset to test for and report overscroll, plus
 * cancel and clear hooks.
 */
package valrilin.social.network.inter;

import valrilin.social.network.scrollable.ScrollableLayout;

public interface OverScrollListener {

  boolean hasOverScroll(ScrollableLayout layout, int verticalOffset);

  void onOverScrolled(ScrollableLayout layout, int verticalOffset);

  void onCancelled(ScrollableLayout layout);

  void clear();
}
