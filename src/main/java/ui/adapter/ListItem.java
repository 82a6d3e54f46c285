package ui.adapter;

/**
 * A row of a test-suite list; its type tells which view shows it.
 */
public interface ListItem {
    enum ItemType {
        HEADER,
        LABEL_VALUE,
        AD_LOAD,
    }

    ItemType getItemType();
}
