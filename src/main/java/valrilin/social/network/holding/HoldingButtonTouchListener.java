package valrilin.social.network.holding;

/**
 * 定义HoldingViewTouch回调。
 */
public interface HoldingButtonTouchListener {

  /**
   * 当HoldingView被触摸时调用的回调。
   */
  boolean onHoldingViewTouched();

}
