package valrilin.social.network.holding;

/**
 * HoldingView展开和折叠时的回调。
 *
 * @see HoldingButtonLayout
 */
public interface HoldingDrawableListener {

  /**
   * 当HoldingView开始展开之前调用。
   */
  void onBeforeExpand();

  /**
   * 当HoldingView开始折叠之前调用。
   */
  void onBeforeCollapse();

  /**
   * 当HoldingView展开时调用。
   */
  void onExpand();

  /**
   * 当HoldingView折叠时调用。
   */
  void onCollapse();
}
