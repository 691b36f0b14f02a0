/*
 * Holds one int value, fixed at construction, in a ListItem whose constructor always gets 0.
 */
package app.ads.tuition;

import magic.mobot.entity.ListItem;

public class ResultListItem extends ListItem
{
    public final int value;

    public ResultListItem(int value){
        super(0);
        this.value = value;
    }
}
