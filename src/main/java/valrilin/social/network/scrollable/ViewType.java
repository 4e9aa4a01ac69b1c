package valrilin.social.network.scrollable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import valrilin.social.network.scrollable.vt.Holder;

public abstract class ViewType<T, H extends Holder> {

    protected abstract H createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Called to bind data to the {@link Holder}
     *
     * @param context context of the view
     * @param holder which needs to be populated with data
     * @param data that identifies that view
     * @param payloads optional payloads for a partial bind
     */
    protected abstract void bindView(final Context context, H holder, T data, List<Object> payloads);

    /**
     * Returns an identification for the view per data object.
     *
     * By default -1 (no id) is returned; override it
     * if the data has a proper identification.
     */
    public long itemId(T data) {
        return -1L;
    }
}
