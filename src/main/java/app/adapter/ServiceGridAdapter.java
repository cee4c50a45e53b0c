/*
 * Feeds a grid widget one tile view per PageInfo, inflating the tile layout only when the widget
 * has no recycled view to hand back, then filling its image and text from the item at that
 * position. The count is the list's size.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvelor.R;

import java.util.List;

import base.BaseGridAdapter;
import model.PageInfo;

/**
 * Grid adapter of the services screen: one icon and one label per PageInfo tile. The label
 * argument of the constructor is not used.
 */
public class ServiceGridAdapter extends BaseGridAdapter<PageInfo> {
    /**
     * Held by reference and never copied, so changes to the caller's list show up once the widget
     * is told the data changed.
     */
    public final List<PageInfo> items;
    public final LayoutInflater inflater;

    public ServiceGridAdapter(Context context, List<PageInfo> items, String label) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false lets the layout's own size parameters apply without adding
            // the view to the grid twice.
            convertView = inflater.inflate(R.layout.gridview_layout_op, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.android_gridview_image);
        TextView nameText = convertView.findViewById(R.id.android_gridview_text);
        imageView.setImageResource(items.get(position).getIcon());
        nameText.setText(items.get(position).getLabel());
        return convertView;
    }
}
