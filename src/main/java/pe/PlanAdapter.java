package pe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvelor.R;

import java.util.ArrayList;

import re.PlanItem;

/**
 * Spinner adapter of PlanActivity: each row shows a PlanItem's title with its icon on the left.
 * The last three constructor ints are always 0 at the call sites and are not used.
 */
public class PlanAdapter extends ArrayAdapter<PlanItem> {
    private final int textViewResId;

    public PlanAdapter(Context context, int textViewResId, ArrayList<PlanItem> items, int a, int b, int c) {
        // The row layout is fixed to plan_spinner_item, so textViewResId must name a TextView
        // inside it; otherwise findViewById returns null and bind throws.
        super(context, R.layout.plan_spinner_item, textViewResId, items);
        this.textViewResId = textViewResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner and its drop-down rows both go through bind, so both show the same
        // title and icon.
        return bind(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getDropDownView(position, convertView, parent));
    }

    private View bind(int position, View view) {
        TextView text = view.findViewById(textViewResId);
        text.setText(getItem(position).getTitle());
        // The icon goes on the left only; 0 for top, right and bottom means no drawable there.
        text.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), 0, 0, 0);
        return view;
    }
}
