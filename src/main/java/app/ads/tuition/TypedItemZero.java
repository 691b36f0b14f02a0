package app.ads.tuition;

import magic.mobot.entity.ListItem;

/**
 * Passes 0 to the ListItem constructor and carries an int value.
 */
public class TypedItemZero extends ListItem
{
    public final int value;

    public TypedItemZero(int value){
        super(0);
        this.value = value;
    }
}
