package valrilin.social.network.inter;

import valrilin.social.network.scrollable.ScrollableLayout;

/**
 * Chooses the vertical offset a ScrollableLayout settles at: getIdleFinalY when a drag ends
 * without an UP event, getFlingFinalY when a fling starts. Both receive the maximum allowed
 * over-scroll range.
 */
public interface CloseUpAlgorithm {

  /**
   * 当用户完成拖动但未触发UP事件时调用。
   *
   * @param layout This ScrollableLayout view.
   * @param verticalOffset Current vertical offset.
   * @param maxOverScrollRange Max allowed overScroll range.
   * @return Final vertical offset that view should be closed in.
   */
  int getIdleFinalY(ScrollableLayout layout, int verticalOffset, int maxOverScrollRange);

  /**
   *当用户离开屏幕并且View启动fling动画时调用
   *
   *  @param layout This ScrollableLayout view.
   * @param onUp is TRUE if user triggered motionEvent_UP event, otherwise FALSE.
   * @param verticalOffset Current vertical offset.
   * @param velocity View's current velocity.
   * @param maxOverScrollRange Max allowed overScroll range.
   *
   * @return Final vertical offset that view should be closed in.
   */
  int getFlingFinalY(ScrollableLayout layout,
      boolean onUp,
      int verticalOffset,
      int velocity,
      int maxOverScrollRange);
}
