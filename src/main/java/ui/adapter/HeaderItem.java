/*
 * An immutable list row that always reports ItemType.HEADER. Its icon and title are held as
 * resource ids fixed in the constructor.
 */
package ui.adapter;

/**
 * A section header: an icon and a title.
 */
public class HeaderItem implements ListItem {
    private final int iconResId;
    private final int titleResId;

    public HeaderItem(int iconResId, int titleResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.HEADER;
    }

    /**
     * This is a resource id, not text, so a Context is needed to turn it into the title string.
     */
    public int getTitleResId() {
        return titleResId;
    }
}
