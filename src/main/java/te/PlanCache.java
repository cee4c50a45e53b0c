package te;

import java.util.ArrayList;
import java.util.List;

/** Plan rows shared by the plan screens; reset before a simple or R-offer list loads. */
public final class PlanCache {
    /**
     * This one static list is shared across the process, so clearing it empties it for every plan
     * screen.
     */
    public static List<Object> items = new ArrayList<>();
}
