package app.ads.tuition;

import magic.mobot.entity.ListItem;

/**
 * A native ad row (view type 1); value is the ad's index in the ad cache.
 */
public class AdListItem extends ListItem
{
    public final int value;

    public AdListItem(int value){
        super(1);
        this.value = value;
    }

}
