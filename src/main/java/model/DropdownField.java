package model;

/**
 * A tile of GridImageAdapter: the image URL in hint, the caption in placeholder.
 */
public class DropdownField {
    private String hint;
    private String placeholder;

    /**
     * Returns null until setHint runs, and the tile then has no image URL.
     */
    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
}
