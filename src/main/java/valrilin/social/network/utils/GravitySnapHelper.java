/*
 * LinearSnapHelper asks findSnapView which item to settle on and calculateDistanceToFinalSnap how
 * far to scroll. Both decide through snapsToStart whether they work on the start or the end edge.
 * attachToRecyclerView records the list and its layout direction, and registers the scroll
 * listener only when a SnapListener was given. When scrolling stops, notifySnap runs the same
 * findSnapView choice, so the reported position is the item the list aligned. The orientation
 * helpers are created lazily and cached for the layout manager in use.
 */
package valrilin.social.network.utils;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snap helper for the horizontal suggestion carousels of the feed: when a scroll settles, the
 * first item (Gravity.START, or Gravity.TOP in a vertical list) or the last item (Gravity.END /
 * Gravity.BOTTOM) is aligned with that edge of the list instead of the centre. With
 * enableSnapLastItem false, a list scrolled to its end is left there rather than pulled back to
 * align its first item. The SnapListener hears the adapter position of the snapped item each time
 * the scroll comes to rest on a new one.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    public interface SnapListener {
        void onSnap(int position);
    }

    private final int mGravity;
    private final boolean mEnableSnapLastItem;
    private final SnapListener mSnapListener;
    private OrientationHelper mHorizontalHelper;
    private OrientationHelper mVerticalHelper;
    private boolean mIsRtl;
    private RecyclerView mRecyclerView;
    /**
     * This starts at NO_POSITION so the first snap is always reported. Landing on the same item
     * again is reported only once.
     */
    private int mLastSnappedPosition = RecyclerView.NO_POSITION;
    /**
     * This is set by any non-idle scroll state. As a result, an idle event with no movement before
     * it reports nothing.
     */
    private boolean mScrolling;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mScrolling) {
                    mScrolling = false;
                    notifySnap(recyclerView);
                }
            } else {
                mScrolling = true;
            }
        }
    };

    public GravitySnapHelper(int gravity) {
        this(gravity, false, null);
    }

    /**
     * @param gravity Gravity.START, END, TOP or BOTTOM
     */
    public GravitySnapHelper(int gravity, boolean enableSnapLastItem, SnapListener snapListener) {
        // Only these four constants pass. Gravity.LEFT, Gravity.RIGHT and combined values such as
        // START | TOP are rejected at construction.
        if (gravity != Gravity.START && gravity != Gravity.END
                && gravity != Gravity.TOP && gravity != Gravity.BOTTOM) {
            throw new IllegalArgumentException("Gravity must be START, END, TOP or BOTTOM");
        }
        this.mGravity = gravity;
        this.mEnableSnapLastItem = enableSnapLastItem;
        this.mSnapListener = snapListener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        // When moving to a different list, the listener is removed from the old one so it stops
        // reporting for it.
        if (mRecyclerView != null && mRecyclerView != recyclerView) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            // The direction is read once, at attach time. A layout direction changed later is not
            // picked up until the helper is attached again.
            mIsRtl = ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
            // Removing before adding keeps the listener registered only once when the same list is
            // attached twice.
            recyclerView.removeOnScrollListener(mScrollListener);
            if (mSnapListener != null) {
                recyclerView.addOnScrollListener(mScrollListener);
            }
        }
        // The base attach can snap the list straight away, which goes through findSnapView and
        // snapsToStart. The fields above must therefore already be set when it runs.
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        // out[0] is the x scroll and out[1] the y scroll; an axis the layout can't scroll stays 0.
        // For example, an item starting at 40 with a start padding of 16 gives 24, a scroll
        // forward; a negative value scrolls back.
        final int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            final OrientationHelper helper = getHorizontalHelper(layoutManager);
            out[0] = snapsToStart() ? distanceToStart(targetView, helper) : distanceToEnd(targetView, helper);
        }
        if (layoutManager.canScrollVertically()) {
            final OrientationHelper helper = getVerticalHelper(layoutManager);
            out[1] = snapsToStart() ? distanceToStart(targetView, helper) : distanceToEnd(targetView, helper);
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // With no children laid out there is nothing to align, and null means no snap.
        if (layoutManager.getChildCount() == 0) {
            return null;
        }
        final boolean horizontal = layoutManager.canScrollHorizontally();
        final OrientationHelper helper = horizontal
                ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager);
        final boolean startEdge = snapsToStart();
        if (!mEnableSnapLastItem && mRecyclerView != null) {
            // The list is at its far end, so the last item shows whole: leave it there.
            final int away = startEdge ? 1 : -1;
            final boolean canGoOn = horizontal
                    ? mRecyclerView.canScrollHorizontally(away) : mRecyclerView.canScrollVertically(away);
            if (!canGoOn) {
                return null;
            }
        }
        return startEdge ? findStartView(layoutManager, helper) : findEndView(layoutManager, helper);
    }

    /**
     * START means the right edge in a right-to-left horizontal list.
     */
    private boolean snapsToStart() {
        // TOP and BOTTOM are never flipped. In a right-to-left list, START becomes an end snap and
        // END a start snap.
        boolean start = mGravity == Gravity.START || mGravity == Gravity.TOP;
        if (mIsRtl && (mGravity == Gravity.START || mGravity == Gravity.END)) {
            start = !start;
        }
        return start;
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // A positive result means the item sits past the start edge and the list scrolls forward
        // to meet it.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private int distanceToEnd(View targetView, OrientationHelper helper) {
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    /**
     * The item nearest the start edge, or the one after it when less than half of it shows.
     */
    private View findStartView(RecyclerView.LayoutManager manager, OrientationHelper helper) {
        // Children ending at or before the edge are hidden and skipped. nearest keeps the smallest
        // start and next the second smallest, whatever order the children come in.
        final int edge = helper.getStartAfterPadding();
        View nearest = null;
        View next = null;
        for (int i = 0; i < manager.getChildCount(); i++) {
            final View child = manager.getChildAt(i);
            if (child == null || helper.getDecoratedEnd(child) <= edge) {
                continue;
            }
            if (nearest == null || helper.getDecoratedStart(child) < helper.getDecoratedStart(nearest)) {
                next = nearest;
                nearest = child;
            } else if (next == null || helper.getDecoratedStart(child) < helper.getDecoratedStart(next)) {
                next = child;
            }
        }
        if (nearest == null) {
            return null;
        }
        final int visible = helper.getDecoratedEnd(nearest) - edge;
        // The check works in whole numbers. With the edge at 0 and an item spanning -60..40
        // (measurement 100), visible is 40 and 80 < 100, so next is chosen. Spanning -50..50 gives
        // 100 >= 100, so nearest is kept.
        if (visible * 2 >= helper.getDecoratedMeasurement(nearest) || next == null) {
            return nearest;
        }
        return next;
    }

    /**
     * The item nearest the end edge, or the one before it when less than half of it shows.
     */
    private View findEndView(RecyclerView.LayoutManager manager, OrientationHelper helper) {
        final int edge = helper.getEndAfterPadding();
        View nearest = null;
        View next = null;
        for (int i = 0; i < manager.getChildCount(); i++) {
            final View child = manager.getChildAt(i);
            // This mirrors findStartView: children starting at or after the end edge are hidden
            // and skipped, and here nearest holds the largest end.
            if (child == null || helper.getDecoratedStart(child) >= edge) {
                continue;
            }
            if (nearest == null || helper.getDecoratedEnd(child) > helper.getDecoratedEnd(nearest)) {
                next = nearest;
                nearest = child;
            } else if (next == null || helper.getDecoratedEnd(child) > helper.getDecoratedEnd(next)) {
                next = child;
            }
        }
        if (nearest == null) {
            return null;
        }
        // The same half-visible rule is applied from the end edge. With the edge at 500 and an
        // item spanning 460..560, 40 px show, which is under half, so the item before it is
        // chosen.
        final int visible = edge - helper.getDecoratedStart(nearest);
        if (visible * 2 >= helper.getDecoratedMeasurement(nearest) || next == null) {
            return nearest;
        }
        return next;
    }

    private void notifySnap(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null || mSnapListener == null) {
            return;
        }
        // When findSnapView gives null, for example at the list's end with last-item snapping off,
        // nothing is reported.
        final View snapView = findSnapView(manager);
        if (snapView == null) {
            return;
        }
        // NO_POSITION, as for an item being removed, is skipped along with a repeat of the last
        // reported position.
        final int position = recyclerView.getChildAdapterPosition(snapView);
        if (position != RecyclerView.NO_POSITION && position != mLastSnappedPosition) {
            mLastSnappedPosition = position;
            mSnapListener.onSnap(position);
        }
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt only when the layout manager changes, because it measures against
        // that manager.
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null || mVerticalHelper.getLayoutManager() != layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }
}
