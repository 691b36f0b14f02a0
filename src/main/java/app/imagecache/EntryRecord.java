/*
 * Record holding a base name string and an int field built with 3, copied to and from a
 * SuiteItem's name and variant.
 */
package app.imagecache;

import app.util.record.DefaultIntField;
import app.util.record.StringField;
import app.util.record.RecordBase;

import app.ads.tuition.SuiteItem;

public class EntryRecord extends RecordBase {

    public final StringField baseName = new StringField("baseName");
    public final DefaultIntField index;

    public EntryRecord(String name) {
        super(name);
        this.addChild(this.baseName);
        this.index = new DefaultIntField("index", 3);
        this.addChild(this.index);
        this.reset();
    }

    /**
     * baseName maps to item.name and index to item.variant.
     */
    public void readFrom(SuiteItem item) {
        item.name = this.baseName.get();
        item.variant = this.index.get();
    }

    public void writeTo(SuiteItem item) {
        // Resets first, then copies the item's name and variant into the two fields; readFrom does
        // the reverse.
        this.reset();
        this.baseName.set(item.name);
        this.index.set(item.variant);
    }


}
