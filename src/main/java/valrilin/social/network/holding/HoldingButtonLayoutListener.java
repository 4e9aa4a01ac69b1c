package valrilin.social.network.holding;

/**
 * Expand, collapse and offset callbacks; extend SimpleHoldingButtonLayoutListener to override only
 * some.
 */
public interface HoldingButtonLayoutListener {

  /**
   * 展开动画执行之前调用。
   */
  void onBeforeExpand();

  /**
   * 展开时调用。
   */
  void onExpand();

  /**
   * 缩小动画执行之前调用。
   */
  void onBeforeCollapse();

  /**
   * 缩小时调用。
   *
   * @param isCancel 是否为取消。
   */
  void onCollapse(boolean isCancel);

  /**
   * 偏移量变化时调用。
   *
   * @param offset 当前偏移量。
   * @param isCancel 是否为取消。
   */
  void onOffsetChanged(float offset, boolean isCancel);

}
