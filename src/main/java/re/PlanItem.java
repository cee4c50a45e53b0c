package re;

/** An entry of the plan type spinner: its title and its icon. */
public class PlanItem {
    private final String title;
    private final int icon;

    /**
     * drawableRes is a drawable resource id that shows left of the title; 0 shows no icon.
     */
    public PlanItem(String title, int drawableRes) {
        this.title = title;
        this.icon = drawableRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
