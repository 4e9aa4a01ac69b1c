/*
 * Pairs a view type with a class hash; equals and hashCode use only that hash, so two items with
 * the same hash are equal whatever their view types.
 */
package valrilin.social.network.scrollable;

public class ViewTypeItem {
    final int mClassHash;
    final ViewType mViewType;

    public ViewTypeItem(int classHash, ViewType viewType) {
        this.mClassHash = classHash;
        this.mViewType = viewType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ViewTypeItem that = (ViewTypeItem) o;
        return mClassHash == that.mClassHash;
    }

    @Override
    public int hashCode() {
        return mClassHash;
    }
}
