/*
 * Empty HoldingDrawableListener whose subclasses override just the expand or collapse callbacks
 * they care about.
 */
package valrilin.social.network.holding;

public class SimpleHoldingDrawableListener implements HoldingDrawableListener {

  @Override
  public void onBeforeExpand() {
  }

  @Override
  public void onBeforeCollapse() {
  }

  @Override
  public void onExpand() {
  }

  @Override
  public void onCollapse() {
  }

}
