/*
 * No-op HoldingButtonLayoutListener, so a subclass can override only the callbacks it needs and
 * inherit empty bodies for the rest.
 */
package valrilin.social.network.holding;

public class SimpleHoldingButtonLayoutListener implements HoldingButtonLayoutListener {

  @Override
  public void onBeforeExpand() {
  }

  @Override
  public void onExpand() {
  }

  @Override
  public void onBeforeCollapse() {
  }

  @Override
  public void onCollapse(boolean isCancel) {
  }

  @Override
  public void onOffsetChanged(float offset, boolean isCancel) {
  }

}
