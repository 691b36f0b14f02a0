package app.ads.tuition;

import magic.mobot.entity.ListItem;

/**
 * Passes 1 to the ListItem constructor and carries an int value.
 */
public class TypedItemOne extends ListItem
{
    public final int value;

    public TypedItemOne(int value){
        super(1);
        this.value = value;
    }

}
