/*
 * Robolectric tests for how PlanActivity picks a plan fragment from the title and circle-name
 * extras. open() starts the screen with fixed operator and circle extras, runs pending main-looper
 * work so the fragment is in place, and returns whatever sits in the container. The tests also
 * check the one-entry type spinner and whether the shared PlanCache.items list is emptied.
 */
package com.velvelor.plan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import qe.DthPlanFragment;
import qe.ROfferPlanFragment;
import qe.SimplePlanFragment;
import sd.AppConstants;
import te.PlanCache;

/** The plan picker: which plan list it shows for the caller's extras. */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {
    private PlanActivity a;

    private Fragment open(String title, String circleName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanActivity.class)
                .putExtra(AppConstants.TITLE, title).putExtra(AppConstants.OPERATOR_CODE, "AT")
                .putExtra(AppConstants.CIRCLE_CODE, "DL").putExtra(AppConstants.OPERATOR_NAME, "Airtel")
                .putExtra(AppConstants.CIRCLE_NAME, circleName);
        a = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
        // Runs pending main-thread work so the fragment transaction has executed before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container_mplan);
    }

    /**
     * Across these tests the operator name reaches only the R-Offer fragment, as "Airtel"; the
     * other fragments get null.
     */
    private static void assertArgs(Fragment f, String operatorName) {
        Bundle args = f.getArguments();
        assertEquals("AT", args.getString(AppConstants.OPERATOR_CODE));
        assertEquals("DL", args.getString(AppConstants.CIRCLE_CODE));
        assertEquals(operatorName, args.getString(AppConstants.OPERATOR_NAME));
    }

    private String spinnerText() {
        Spinner spinner = a.findViewById(R.id.Spinner_type);
        // Each known list shows exactly one spinner entry, its title.
        assertEquals(1, spinner.getCount());
        return ((TextView) spinner.getSelectedView().findViewById(R.id.custome_txt)).getText().toString();
    }

    @Test
    public void mobileSimplePlansShowSimpleList() {
        Fragment f = open(AppConstants.TYPE_MOBILE, AppConstants.SIMPLE);
        assertTrue(f instanceof SimplePlanFragment);
        assertArgs(f, null);
        assertEquals("Simple Plans", spinnerText());
    }

    @Test
    public void circleNameAndTitlePickTheList() {
        // A mutable copy, since List.of alone is unmodifiable; opening the R-Offer list must leave
        // PlanCache.items empty.
        List<Object> old = new ArrayList<>(List.of("old plan"));
        PlanCache.items = old;
        Fragment f = open(AppConstants.TYPE_MOBILE, AppConstants.ROFFER);
        assertTrue(f instanceof ROfferPlanFragment);
        assertArgs(f, "Airtel");
        assertEquals("R-Offer Plans", spinnerText());
        assertTrue(PlanCache.items.isEmpty());

        // A real circle name such as "Delhi NCR" falls back to the simple list.
        f = open(AppConstants.TYPE_MOBILE, "Delhi NCR");
        assertTrue(f instanceof SimplePlanFragment);
        assertArgs(f, null);

        // Refilled before the DTH case, which must keep the very same list object.
        PlanCache.items = old;
        f = open(AppConstants.TYPE_DTH, null);
        assertTrue(f instanceof DthPlanFragment);
        assertArgs(f, null);
        assertEquals("DTH Plans", spinnerText());
        assertSame(old, PlanCache.items);

        // An unknown title adds no fragment and leaves the spinner empty.
        assertNull(open("Unknown Plans", AppConstants.SIMPLE));
        assertEquals(0, ((Spinner) a.findViewById(R.id.Spinner_type)).getCount());
    }
}
