package app.ads.tuition;

import magic.mobot.entity.ListItem;

/**
 * A result row (view type 0); value is the result's index in the store's items.
 */
public class ResultListItem extends ListItem
{
    public final int value;

    public ResultListItem(int value){
        super(0);
        this.value = value;
    }
}
