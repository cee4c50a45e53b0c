package base;

import android.widget.BaseAdapter;

/**
 * Base of the grid and list adapters: subclasses give getCount and getView; items are not
 * looked up through the adapter, and an item's id is its position.
 */
public abstract class BaseGridAdapter<T> extends BaseAdapter {

    @Override
    public T getItem(int position) {
        // Always null, so callers read items from the subclass's own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
