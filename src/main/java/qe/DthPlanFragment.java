package qe;

import androidx.fragment.app.Fragment;

/** DTH plan list that PlanActivity shows; gets OPERATOR_CODE and CIRCLE_CODE as arguments. */
public class DthPlanFragment extends Fragment {

    /**
     * No arguments are set here, so the caller must attach OPERATOR_CODE and CIRCLE_CODE.
     */
    public static Fragment newInstance() {
        return new DthPlanFragment();
    }
}
