package model;

/**
 * A tile of the services grid: its id (getId, which picks the screen to open), its icon and
 * its label.
 */
public class PageInfo {
    /**
     * All fields are final, so a tile cannot change after it is built; build a new PageInfo to
     * change one.
     */
    private final int id;
    private final int icon;
    private final String label;
    private final String tileId;

    public PageInfo(int id, int icon, String label, String tileId) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.tileId = tileId;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
