/*
 * An immutable list row that always reports ItemType.LABEL_VALUE. Both strings are fixed in the
 * constructor and never change.
 */
package ui.adapter;

/**
 * A row with a label and its value.
 */
public class LabelValueItem implements ListItem {
    private final String label;
    private final String value;

    public LabelValueItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.LABEL_VALUE;
    }

    public String getValue() {
        return value;
    }
}
