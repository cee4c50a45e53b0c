package qe;

import androidx.fragment.app.Fragment;

/** R-offer plan list that PlanActivity shows; gets OPERATOR_CODE, CIRCLE_CODE and OPERATOR_NAME as arguments. */
public class ROfferPlanFragment extends Fragment {

    /**
     * No arguments are set here; OPERATOR_CODE, CIRCLE_CODE and OPERATOR_NAME must be attached by
     * the caller.
     */
    public static Fragment newInstance() {
        return new ROfferPlanFragment();
    }
}
