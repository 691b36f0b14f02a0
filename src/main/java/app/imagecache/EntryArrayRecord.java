package app.imagecache;

import app.util.record.IntField;
import app.util.record.RecordBase;

import app.ads.tuition.SuiteStore;

public class EntryArrayRecord extends RecordBase {

    public final IntField position = new IntField("position");
    public final EntryArray entryArr;

    public EntryArrayRecord(String name) {
        super(name);
        // position is attached before entryArr, and reset runs only after both are attached.
        super.addChild(this.position);
        this.entryArr = new EntryArray("entryArr");
        super.addChild(this.entryArr);
        this.reset();
    }

    public void readFrom(SuiteStore store) {
        // position maps to currentSuite and entryArr to items.
        store.currentSuite = this.position.get();
        this.entryArr.copyTo(store.items);
    }

    public void writeTo(SuiteStore store) {
        // writeTo resets before copying; readFrom leaves the record as it is.
        this.reset();
        this.position.set(store.currentSuite);
        this.entryArr.copyFrom(store.items);
    }

}
