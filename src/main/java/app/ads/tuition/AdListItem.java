/*
 * Wraps one int value as a list item, constructed with the fixed argument 1.
 */
package app.ads.tuition;

import magic.mobot.entity.ListItem;

public class AdListItem extends ListItem
{
    public final int value;

    public AdListItem(int value){
        super(1);
        this.value = value;
    }

}
