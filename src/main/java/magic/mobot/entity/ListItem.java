/*
 * List entry with a fixed view type that ResultsAdapter dispatches on.
 */
package magic.mobot.entity;

public abstract class ListItem {
    private final int viewType;

    protected ListItem(int type) {
        viewType = type;
    }

    public int getViewType() {
        return viewType;
    }
}
