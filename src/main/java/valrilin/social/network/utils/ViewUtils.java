/*
 * Static helpers for detaching global layout listeners and for finding views with the result cast
 * to the caller's type.
 */
package valrilin.social.network.utils;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    private ViewUtils() {
    }

    @SuppressWarnings("deprecation")
    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        // Removing from an observer that is no longer alive throws IllegalStateException, so this
        // checks first; removeOnGlobalLayoutListener below has no such check.
        if (observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(onGlobalLayoutListener);
        }
    }

    public static <V extends View> V findView(Activity activity, @IdRes int id) {
        // The cast is unchecked, so a wrong view type surfaces as ClassCastException where the
        // caller assigns the result.
        return (V) activity.findViewById(id);
    }

    public static <V extends View> V findView(View view, @IdRes int id) {
        return (V) view.findViewById(id);
    }


    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.removeGlobalOnLayoutListener(listener);
    }
}
