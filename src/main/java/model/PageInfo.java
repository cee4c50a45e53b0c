package model;

/**
 * A tile of the services grid: its id (getMaxRows, which picks the screen to open), its icon and
 * its label.
 */
public class PageInfo {
    private final int maxRows;
    private final int icon;
    private final String label;
    private final String tileId;

    public PageInfo(int maxRows, int icon, String label, String tileId) {
        this.maxRows = maxRows;
        this.icon = icon;
        this.label = label;
        this.tileId = tileId;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
