package valrilin.social.network.inter;

import valrilin.social.network.scrollable.ScrollableLayout;

/**
 * Computes how long the settle animation from the current offset to the final offset should last.
 */
public interface CloseUpIdleAnimationTime {
  /**
   * 用户完成拖动并且没有触发UP事件时调用。
   *
   * @param layout This ScrollableLayout view.
   * @param verticalOffset 当前垂直偏移量。
   * @param finalOffset View进入的final vertical offset。
   * @param velocity The current velocity.
   * @return Animation duration
   */

  long compute(ScrollableLayout layout, int verticalOffset, int finalOffset, int velocity);
}
