package valrilin.social.network.scrollable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valrilin.social.network.scrollable.vt.Holder;

/**
 * RecyclerView adapter whose rows are drawn by the {@link ViewType} registered for the class of
 * each item. Register one ViewType per item class, then pass the items with setItems; a
 * {@link OnDataSetChangedListener} hears every change of list and an {@link OnItemClickListener}
 * given at registration hears taps on rows of that type.
 */
public class ViewTypesAdapter<T> extends RecyclerView.Adapter<Holder> {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<ViewTypeItem> mViewTypes = new ArrayList<>();
    private final List<OnItemClickListener> mClickListeners = new ArrayList<>();
    private List<T> mItems = Collections.emptyList();
    private OnDataSetChangedListener<T> mOnDataSetChangedListener;

    public ViewTypesAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public <I extends T, H extends Holder> ViewTypesAdapter<T> register(Class<I> cl, ViewType<I, H> viewType) {
        return register(cl, viewType, null);
    }

    /**
     * Registering a class a second time replaces its ViewType and listener.
     */
    public <I extends T, H extends Holder> ViewTypesAdapter<T> register(Class<I> cl, ViewType<I, H> viewType,
                                                                        OnItemClickListener<I, H> listener) {
        final ViewTypeItem item = new ViewTypeItem(cl.hashCode(), viewType);
        final int index = mViewTypes.indexOf(item);
        if (index < 0) {
            mViewTypes.add(item);
            mClickListeners.add(listener);
        } else {
            mViewTypes.set(index, item);
            mClickListeners.set(index, listener);
        }
        return this;
    }

    public void setOnDataSetChangedListener(OnDataSetChangedListener<T> listener) {
        this.mOnDataSetChangedListener = listener;
    }

    /**
     * A null list counts as empty. The listener is told before the rows are refreshed.
     */
    public void setItems(List<T> items) {
        final List<T> oldItems = mItems;
        mItems = items != null ? items : Collections.<T>emptyList();
        if (mOnDataSetChangedListener != null) {
            mOnDataSetChangedListener.onDataSetChanged(this, oldItems, mItems);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The view type is the index of the registration for the item's class.
     *
     * @throws IllegalStateException when no ViewType was registered for that class
     */
    @Override
    public int getItemViewType(int position) {
        final Object item = mItems.get(position);
        final int index = mViewTypes.indexOf(new ViewTypeItem(item.getClass().hashCode(), null));
        if (index < 0) {
            throw new IllegalStateException("No ViewType registered for " + item.getClass().getName());
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public long getItemId(int position) {
        return mViewTypes.get(getItemViewType(position)).mViewType.itemId(mItems.get(position));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mViewTypes.get(viewType).mViewType.createView(mInflater, parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final Holder holder, int position, List<Object> payloads) {
        final int type = getItemViewType(position);
        final T item = mItems.get(position);
        mViewTypes.get(type).mViewType.bindView(mContext, holder, item, payloads);
        final OnItemClickListener listener = mClickListeners.get(type);
        if (listener == null) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        listener.onItemClick(mItems.get(current), holder);
                    }
                }
            });
        }
    }
}
