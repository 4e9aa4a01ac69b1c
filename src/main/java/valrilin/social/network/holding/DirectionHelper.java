/*
 * Turns the layout direction in the view's resources configuration into the sliding direction a
 * HoldingButtonLayout uses. The default direction and the adapted direction both derive from
 * resolveLayoutDirection.
 */
package valrilin.social.network.holding;

import static android.view.View.LAYOUT_DIRECTION_LTR;
import static valrilin.social.network.holding.HoldingButtonLayout.Direction.END;
import static valrilin.social.network.holding.HoldingButtonLayout.Direction.START;
import static valrilin.social.network.holding.HoldingButtonLayout.LayoutDirection.LTR;
import static valrilin.social.network.holding.HoldingButtonLayout.LayoutDirection.RTL;

import valrilin.social.network.holding.HoldingButtonLayout.Direction;
import valrilin.social.network.holding.HoldingButtonLayout.LayoutDirection;

final class DirectionHelper {

  /**
   * Only LAYOUT_DIRECTION_LTR maps to LTR; any other configuration value maps to RTL.
   */
  static LayoutDirection resolveLayoutDirection(HoldingButtonLayout view) {
    int rawDirection = view.getResources().getConfiguration().getLayoutDirection();
    return rawDirection == LAYOUT_DIRECTION_LTR ? LTR : RTL;
  }

  static Direction resolveDefaultSlidingDirection(HoldingButtonLayout view) {
    return resolveLayoutDirection(view) == LTR ? START : END;
  }

  /**
   * In left-to-right layouts the direction is returned unchanged; otherwise it is converted with
   * toRtl.
   */
  static Direction adaptSlidingDirection(HoldingButtonLayout view, Direction direction) {
    if (resolveLayoutDirection(view) != LTR) {
      return direction.toRtl();
    }

    return direction;
  }

}
