/*
 * Fills grid cells from a list of DropdownField entries, where each cell shows an image that
 * ImageLoader loads from the entry's hint and a caption taken from its placeholder. getCount
 * follows the size of the list passed in. getView reuses recycled cells and keeps their two views
 * in a GridViewHolder stored on the cell's tag.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvelor.R;

import java.util.List;

import base.BaseGridAdapter;
import image.ImageLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import model.DropdownField;

public class GridImageAdapter extends BaseGridAdapter<String> {
    public static final String TAG = GridImageAdapter.class.getSimpleName();
    public final Context context;
    public List<DropdownField> items;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    public String label;

    public GridImageAdapter(Context context, List<DropdownField> items, String label) {
        this.context = context;
        this.items = items;
        this.label = label;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        final GridViewHolder viewHolder;
        // A new cell is inflated only when the grid has no recycled view to offer. The holder
        // attached through setTag lets later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_layout_op,
                    parent, false);
            viewHolder = new GridViewHolder();

            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.android_gridview_image);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.android_gridview_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        // If binding throws, for example on a position past the end of items, the error is logged
        // to Crashlytics and the cell is returned unchanged. A recycled cell then keeps its
        // previous image and caption.
        try {
            if (items.size() > 0 && items != null) {

                ImageLoader.load(viewHolder.imageView, items.get(position).getHint(), null);
                viewHolder.nameText.setText(items.get(position).getPlaceholder());


            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class GridViewHolder {

        public ImageView imageView;
        public TextView nameText;
    }


}
