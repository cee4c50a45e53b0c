/*
 * Checks GridImageAdapter's count and that getView writes each tile's caption into its cell, also
 * when a cell is reused, so a stale caption would fail the test.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velvelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import model.DropdownField;

@RunWith(RobolectricTestRunner.class)
public class GridImageAdapterTest {

    /**
     * The image path goes in the hint and the caption in the placeholder, the fields the adapter
     * is expected to read.
     */
    private static DropdownField tile(String image, String caption) {
        DropdownField f = new DropdownField();
        f.setHint(image);
        f.setPlaceholder(caption);
        return f;
    }

    private static String caption(View row) {
        return ((TextView) row.findViewById(R.id.android_gridview_text)).getText().toString();
    }

    @Test
    public void rowsShowTheirCaptionsAlsoInRecycledCells() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridImageAdapter adapter = new GridImageAdapter(activity, List.of(
                tile("file:///android_asset/mobile.png", "Mobile"), tile("file:///android_asset/dth.png", "DTH")), "Operators");
        GridView grid = new GridView(activity);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, grid);
        assertEquals("Mobile", caption(row));
        // The reused cell must be the same object and now show DTH instead of Mobile.
        assertSame(row, adapter.getView(1, row, grid));
        assertEquals("DTH", caption(row));
    }
}
