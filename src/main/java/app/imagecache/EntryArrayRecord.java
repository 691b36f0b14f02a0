package app.imagecache;

import app.util.record.StringField;
import app.util.record.RecordBase;

import app.ads.tuition.SuiteStore;

public class EntryArrayRecord extends RecordBase {

    public final StringField currentSuite = new StringField("position");
    public final EntryArray entryArr;

    public EntryArrayRecord(String name) {
        super(name);
        // currentSuite is attached before entryArr, and reset runs only after both are attached.
        super.addChild(this.currentSuite);
        this.entryArr = new EntryArray("entryArr");
        super.addChild(this.entryArr);
        this.reset();
    }

    public void readFrom(SuiteStore store) {
        // The position element holds currentSuite, and entryArr the items.
        store.currentSuite = this.currentSuite.get();
        this.entryArr.copyTo(store.items);
    }

    public void writeTo(SuiteStore store) {
        // writeTo resets before copying; readFrom leaves the record as it is.
        this.reset();
        this.currentSuite.set(store.currentSuite);
        this.entryArr.copyFrom(store.items);
    }

}
